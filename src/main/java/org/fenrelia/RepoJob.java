/*
 * Holds one repository job, made of its header values (group, name, validity range, description)
 * and its steps, which are kept in two forms. One form is an array of ";"-separated parameter
 * strings, one per row of the Jobs table. The other is a graph of step objects linked through
 * input and output lists. buildStepsFromStrings turns the strings into the graph and
 * buildStringsFromSteps writes the graph back. The inner step classes edit the graph in place
 * through the job's shared step list, start, end and generation counter. get loads rows and groups
 * them into jobs, and change deletes, inserts or replaces a job's rows, optionally inside a
 * transaction.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

public class RepoJob
{
	/**
	 * Group, job name, ValidFrom and ValidUntil together form the key that delete matches and that
	 * get uses to group rows into one job.
	 */
	String                m_szGroupId;
	String                m_szJobName;
	String                m_szValidFrom;
	String                m_szValidUntil;
	String                m_szDescription;
	/**
	 * One string per step row, in Sequence order. generateInsertSQL numbers the rows by their
	 * position in this array.
	 */
	String[]              m_szJobStepsAsString;
	/**
	 * Ordered step objects. The order is part of the data: IN_/OUT_ values in the strings are
	 * positions in this list when reading, and positions in the written order when writing.
	 */
	ArrayList<RepoJobStep>  m_jcStepsAsClasses;
	/**
	 * Set by buildStepsFromStrings from a Condition string with Start=Y. It stays null after init
	 * and when no such string exists.
	 */
	RepoJobStart		  m_jcJobStart;
	/**
	 * The checkpoint without outputs found while connecting steps. buildStringsFromSteps always
	 * moves it to the last position.
	 */
	RepoCheckPoint		  m_jcJobEnd;
	/**
	 * Highest generation number seen or handed out. Every RepoJobStep constructor, including those
	 * of subclasses, increments it.
	 */
	int                   m_iMaxGenNumber;
	
	/** Step of a job */
	public class RepoJobStep
  {
    /**
     * A null name marks a checkpoint that has been bypassed. buildStringsFromSteps drops such
     * steps before writing.
     */
    String                 m_szName = "";
    int                    m_iGeneration;
    /**
     * Predecessor and successor lists. The edit methods keep them symmetric: if A lists B as an
     * output, B lists A as an input.
     */
    ArrayList<RepoJobStep> m_jcStepsInto;
    ArrayList<RepoJobStep> m_jcStepsOut;
    
    /* Constructor RepoJobStep, assigns the next generation number of the job */
    public RepoJobStep()
    {
    	// Pre-increment of the outer job's counter: with m_iMaxGenNumber at 7 the new step gets 8,
    	// and the counter stays at 8.
    	m_iGeneration = ++m_iMaxGenNumber;
    	m_jcStepsInto = new ArrayList<RepoJobStep>();
    	m_jcStepsOut = new ArrayList<RepoJobStep>();
    }
    
    /**
     * Splices newProcess in front of this step. Example: A→S and B→S become A→N, B→N and N→S. This
     * step must be in the job's list, since indexOf returns -1 otherwise and add(-1, …) throws
     * IndexOutOfBoundsException.
     */
    public void addStepBefore(RepoJobStep newProcess)
    {
    	/* Add as step */
    	m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(this), newProcess);
    
    	/* New step takes over the inputs of this step */
    	newProcess.m_jcStepsInto.addAll(m_jcStepsInto);
    
    	/* This step follows the new step */
    	newProcess.m_jcStepsOut.add(this);
    
    	// Each former predecessor swaps this step for newProcess in its own output list, so both
    	// directions of every link agree.
    	for(RepoJobStep into : m_jcStepsInto)
    	{
    		into.m_jcStepsOut.remove(this);
    		into.m_jcStepsOut.add(newProcess);
      }
    	
    	// The clear must come after the loop, which still iterates this list. Afterwards
    	// newProcess is the only input.
    	m_jcStepsInto.clear();
    	m_jcStepsInto.add(newProcess);
    }
  
    /**
     * Mirror of addStepAfter's counterpart addStepBefore on the output side. Example: S→X and S→Y
     * become S→N, N→X and N→Y. newProcess lands directly after this step in the list.
     */
    public void addStepAfter(RepoJobStep newProcess)
    {
    	/* Add as step */
    	m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(this) + 1, newProcess);

    	/* Add step as entry to new process */
    	newProcess.m_jcStepsInto.add(this);
    
    	/* New step takes over the outputs of this step */
    	newProcess.m_jcStepsOut.addAll(m_jcStepsOut);
    	    	
    	// Each former successor replaces this step with newProcess as its input.
    	for(RepoJobStep out : m_jcStepsOut)
    	{
    		out.m_jcStepsInto.remove(this);
    		
    		/* Add new step as input */
    		out.m_jcStepsInto.add(newProcess);  
      }

    	// Cleared only after the loop has finished reading the old outputs. This step then leads
    	// only to newProcess.
    	m_jcStepsOut.clear();
    	m_jcStepsOut.add(newProcess);
    }

    /**
     * Removes this step from the list and reconnects its neighbours. The method picks one of four
     * cases by how many inputs and outputs the step has and whether they are checkpoints.
     */
    public void deleteStep()
    {
    	RepoJobStep into;
    	RepoJobStep out;
    	RepoCheckPoint checkpoint;
    	
    	/* Remove step from job steps collection */
    	m_jcStepsAsClasses.remove(this);

    	/* Get first entry (should be only one) and first output (should be only one) */
    	into = m_jcStepsInto.get(0);
    	// Both get(0) calls throw IndexOutOfBoundsException when the step has no input or no
    	// output. Every deleted step therefore needs at least one of each.
    	out = m_jcStepsOut.get(0);

    	// Case of a step sitting alone between two checkpoints, with exactly one input and one
    	// output.
    	if(m_jcStepsInto.size() == 1 && m_jcStepsOut.size() == 1 &&
    		 into instanceof RepoCheckPoint &&
    		 out  instanceof RepoCheckPoint)
    	{
    		// When the input checkpoint leads only to this step, that checkpoint is deleted first,
    		// which rewires its own predecessors to this step. The call then repeats on this step
    		// with its new input.
    		if(into.m_jcStepsOut.size() == 1)
    		{
     			// Recursive call on the checkpoint. It takes whichever branch of this method fits
     			// the checkpoint's own shape.
     			into.deleteStep();
    	    	// Second pass over this step. The list removal is then a no-op because the step
    	    	// was already removed.
    	    	deleteStep();
    		}
    		else
    		{
    			/* Unlink this step */
    			into.m_jcStepsOut.remove(this);
    			// The input checkpoint still has other outputs, so only this step's links are cut.
    			// The two checkpoints may now have one input and one output each.
    			out.m_jcStepsInto.remove(this);
  
    			/* Bypass checkpoints with exactly one input and one output */
      		for(RepoJobStep Step : m_jcStepsAsClasses)
    			{
      			// The non-null name test skips checkpoints already bypassed. A bypassed checkpoint
      			// keeps its own lists and would otherwise match again.
      			if(Step instanceof RepoCheckPoint &&	
      				 Step.m_szName != null &&
    	  			 Step.m_jcStepsInto.size() == 1 &&
    	  			 Step.m_jcStepsOut.size() == 1)
      			{
        			// The checkpoint itself stays in the list with its own lists intact. Only its
        			// neighbours are relinked.
        			RepoJobStep Before = Step.m_jcStepsInto.get(0);

        			// The predecessor's whole output list is replaced by a copy of the
        			// checkpoint's outputs, so any other outputs it had are not kept.
        			Before.m_jcStepsOut = new ArrayList<RepoJobStep>(Step.m_jcStepsOut);
        			for(RepoJobStep After : Step.m_jcStepsOut)
        			{
        				After.m_jcStepsInto.remove(Step);
        				After.m_jcStepsInto.add(Before);
        			}
        			// Null name tells buildStringsFromSteps to drop this checkpoint. It also stops
        			// the test above from matching it again.
        			Step.m_szName = null;
            }
    			}
    		} /* Not only one condition before and after */
    	}

    	else if(m_jcStepsInto.size() == 1)
    	{
    		// Single input: that input inherits all outputs. Example: A→S→{X,Y} becomes A→{X,Y}.
    		into.m_jcStepsOut.remove(this);
    		into.m_jcStepsOut.addAll(m_jcStepsOut);
    		for(RepoJobStep out_ : m_jcStepsOut)
    		{
    			// The input is added only where the output really listed this step, so no
    			// one-sided link is created.
    			if(out_.m_jcStepsInto.remove(this) == true)
    				out_.m_jcStepsInto.add(into);
    		}
    	}
    	
    	else if(m_jcStepsOut.size() == 1)
    	{
    		// Single output: that output inherits all inputs. Example: {A,B}→S→X becomes {A,B}→X.
    		out.m_jcStepsInto.remove(this);
    		out.m_jcStepsInto.addAll(m_jcStepsInto);

    		// Each predecessor points to the output only if it had listed this step.
    		for(RepoJobStep in : m_jcStepsInto)
    		{			
    			if(in.m_jcStepsOut.remove(this) == true)
    				in.m_jcStepsOut.add(out);
      }
    	}
    	
    	/* Use a checkpoint to connect inputs and outputs of the deleted step */
    	else
    	{
    		// Several inputs and several outputs: a new checkpoint takes the step's place.
    		// Example: {A,B}→S→{X,Y} becomes {A,B}→C→{X,Y}. C gets its generation from the job
    		// counter.
    		checkpoint      = new RepoCheckPoint();
    		checkpoint.m_szName = "Checkpoint";
    		checkpoint.m_jcStepsInto = new ArrayList<RepoJobStep>(m_jcStepsInto);
    		checkpoint.m_jcStepsOut  = new ArrayList<RepoJobStep>(m_jcStepsOut);

    		// Predecessors swap this step for the checkpoint, keeping both link directions
    		// consistent.
    		for(RepoJobStep in : m_jcStepsInto)
    		{			
    			if(in.m_jcStepsOut.remove(this) == true)
    				in.m_jcStepsOut.add(checkpoint);
    		}

    		// Successors swap this step for the checkpoint as their input.
    		for(RepoJobStep out_ : m_jcStepsOut)
      	{
      		if(out_.m_jcStepsInto.remove(this) == true)
      			out_.m_jcStepsInto.add(checkpoint);
      	}
    	}
    }
    
    /**
     * Adds newProcess as a path of its own from the job start to the job end, parallel to the
     * existing paths. m_jcJobStart and m_jcJobEnd must be set, or the link calls throw
     * NullPointerException.
     */
    public void addNewMainPath(RepoJobStep newProcess)
    {
    	// Placed right after the job end in the list. If the end is not in the list, indexOf gives
    	// -1 and the step goes to position 0.
    	m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(m_jcJobEnd) + 1, newProcess);

    	m_jcJobStart.m_jcStepsOut.add(newProcess);
    	newProcess.m_jcStepsInto.add(m_jcJobStart);
    	newProcess.m_jcStepsOut.add(m_jcJobEnd);
    	m_jcJobEnd.m_jcStepsInto.add(newProcess);
    }

    /**
     * Adds newProcess parallel to this step, so it branches from the same predecessor and joins
     * the same successor. A checkpoint is inserted on a side whose neighbour is not already one.
     * Only the first input and first output are considered.
     */
    public void addNewPath(RepoJobStep newProcess)
    {
    	RepoJobStep before;
    	RepoJobStep after;
    	RepoCheckPoint checkpoint;
    	
    	// newProcess goes directly in front of this step in the list.
    	m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(this), newProcess);

    	// The first input must exist, or get(0) throws IndexOutOfBoundsException.
    	before = m_jcStepsInto.get(0);
    	// A plain predecessor cannot serve as a branch point, so a checkpoint is put between it
    	// and this step. Both this step and newProcess then start from it.
    	if(!( before instanceof RepoCheckPoint))
    	{
        checkpoint = new RepoCheckPoint();
    		checkpoint.m_szName = "Checkpoint";
    		// Inserted right after newProcess, i.e. just before this step. Example: [P, S] becomes
    		// [P, N, C1, S].
    		m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(newProcess) + 1, checkpoint);

    		// Moves the link P→S to P→C1→S in both directions.
    		before.m_jcStepsOut.remove(this);
    		before.m_jcStepsOut.add(checkpoint);
    		checkpoint.m_jcStepsInto.add(before);
    		m_jcStepsInto.remove(before);
    		m_jcStepsInto.add(checkpoint);
    		checkpoint.m_jcStepsOut.add(this);
    		
    		// From here on newProcess connects to the checkpoint, whether it existed before or was
    		// just created.
    		before = checkpoint;
    	}
    	
    	// newProcess becomes a second output of the branch checkpoint.
    	newProcess.m_jcStepsInto.add(before);
    	before.m_jcStepsOut.add(newProcess);
    	
    	// Same treatment on the output side. This step must have at least one output.
    	after = m_jcStepsOut.get(0);
    	if(!( after instanceof RepoCheckPoint))
    	{
        checkpoint = new RepoCheckPoint();
    		checkpoint.m_szName = "Checkpoint";
    		// Also inserted right after newProcess, so with both checkpoints created the list
    		// reads [P, N, C2, C1, S].
    		m_jcStepsAsClasses.add(m_jcStepsAsClasses.indexOf(newProcess) + 1, checkpoint);

    		after.m_jcStepsInto.remove(this);
    		after.m_jcStepsInto.add(checkpoint);
    		checkpoint.m_jcStepsOut.add(after);
    		m_jcStepsOut.remove(after);
    		m_jcStepsOut.add(checkpoint);
    		// Moves the link S→A to S→C2→A.
    		checkpoint.m_jcStepsInto.add(this);
    		
    		after = checkpoint;
    	}

    	// newProcess becomes a second input of the join checkpoint.
    	newProcess.m_jcStepsOut.add(after);
    	after.m_jcStepsInto.add(newProcess);
    }

  }
  
  /**
   * Step without settings of its own that serves as a branch or join point. In the string form,
   * only checkpoints carry the IN_/OUT_ links.
   */
  public class RepoCheckPoint extends RepoJobStep
  {
  	/* Constructor RepoCheckPoint */
  	public RepoCheckPoint()
  	{
  		// The superclass constructor assigns the next generation number and empty link lists.
  		super();
  	}
  	
  	/* Constructor RepoCheckPoint with template */
  	public RepoCheckPoint(RepoCheckPoint template)
  	{
  		super();
  		// With a null template the step stays an empty checkpoint with just a generation number.
  		if(template != null)
  	    copyValuesFrom(template);
  	}

  	/* Copy values */
  	public void copyValuesFrom(RepoCheckPoint template)
  	{
      // The link lists are new ArrayLists, so later edits to the template's lists leave this copy
      // alone. The linked step objects themselves are shared. The generation is not copied.
      m_szName           = template.m_szName;
      m_jcStepsInto      = new ArrayList<RepoJobStep>(template.m_jcStepsInto);
      m_jcStepsOut       = new ArrayList<RepoJobStep>(template.m_jcStepsOut);
  	}
  } /* RepoCheckPoint */
  
  /**
   * Job start checkpoint, read from a Condition string with Start=Y. It holds job-level
   * scheduling, trace, history and notification settings.
   */
  public class RepoJobStart extends RepoCheckPoint
  {
  	String m_szStartAgent;
  	String m_szRunClass;
  	String m_szStartOption;
  	String m_szStartDate;
  	String m_szRepeating;
  	String m_szAutoStart;
  	String m_szStartParameter;
  	String m_szTrace;
  	String m_szDeleteProcessesFromHistory;
  	String m_szDeleteInterval;
  	String m_szNotifyType;
  	String m_szOnlyIfRcFailure;
  	String m_szNotifyFrom;
  	String m_szNotifyAddress;
  	String m_szNotifyText;
  	String m_szExitName;
  	
  	/* Constructor RepoJobStart */
  	public RepoJobStart()
  	{
      // These defaults have two uses. buildStepsFromStrings passes them as fallback values when
      // reading, and buildStringsFromSteps leaves out every value equal to them when writing.
      // Changing one changes both.
      m_szStartAgent               = "";
      m_szRunClass                 = "0";
      m_szStartOption              = "0";
      m_szStartDate                = "";
      m_szRepeating                = "N";
      m_szAutoStart                = "N";
      m_szStartParameter           = "";
      m_szTrace                    = "N";
      m_szDeleteProcessesFromHistory = "Y";
      m_szDeleteInterval           = "N";
      m_szNotifyType               = "0";
      m_szOnlyIfRcFailure          = "N";
      m_szNotifyFrom               = "";
      m_szNotifyAddress            = "";
      m_szNotifyText               = "";
      m_szExitName                 = "";
  	} /* Constructor RepoJobStart */
  	
  	/* Constructor RepoJobStart with template */
  	public RepoJobStart(RepoJobStart template)
  	{
  		// This constructor does not run the field defaults of the no-argument constructor. With a
  		// null template all settings strings stay null, and only the generation and empty lists
  		// from the superclass are set.
  		if(template != null)
  	    copyValuesFrom(template);
  	}
  	
  	/* Copy values */
  	public void copyValuesFrom(RepoJobStart template)
  	{
  	  // Overloads rather than replaces the checkpoint version, since the parameter type differs.
  	  // All settings, the name and copies of the link lists are taken over.
  	  m_szName                = template.m_szName;
      m_jcStepsInto           = new ArrayList<RepoJobStep>(template.m_jcStepsInto);
      m_jcStepsOut            = new ArrayList<RepoJobStep>(template.m_jcStepsOut);
      m_szStartAgent          = template.m_szStartAgent;
      m_szRunClass            = template.m_szRunClass;
      m_szStartOption         = template.m_szStartOption;
      m_szStartDate           = template.m_szStartDate;
      m_szRepeating           = template.m_szRepeating;
      m_szAutoStart           = template.m_szAutoStart;
      m_szStartParameter      = template.m_szStartParameter;
      m_szTrace               = template.m_szTrace;
      m_szDeleteProcessesFromHistory = template.m_szDeleteProcessesFromHistory;
      m_szDeleteInterval      = template.m_szDeleteInterval;
      m_szNotifyType          = template.m_szNotifyType;
      m_szOnlyIfRcFailure     = template.m_szOnlyIfRcFailure;
      m_szNotifyFrom          = template.m_szNotifyFrom;
      m_szNotifyAddress       = template.m_szNotifyAddress;
      m_szNotifyText          = template.m_szNotifyText;
      m_szExitName            = template.m_szExitName;  	    	  	
  	}

  	/* Object compare for two job starts */
    public boolean equals(RepoJobStart template)
  	{
  	  // Compares the name and every setting but not the generation or links. Repeating is compared
  	  // after trim(), so "Y" and "Y " count as equal. Each other field must match exactly.
  	  if(!
  	  	(
  	  	m_szName               .equals(template.m_szName) &&
  	    m_szStartAgent         .equals(template.m_szStartAgent) &&
  	    m_szRunClass           .equals(template.m_szRunClass) &&
  	    m_szStartOption        .equals(template.m_szStartOption) &&
  	    m_szStartDate          .equals(template.m_szStartDate) &&
  	    m_szRepeating          .trim().equals(template.m_szRepeating.trim()) &&
  	    m_szAutoStart          .equals(template.m_szAutoStart) &&
  	    m_szStartParameter     .equals(template.m_szStartParameter) &&
  	    m_szTrace              .equals(template.m_szTrace) &&
  	    m_szDeleteProcessesFromHistory.equals(template.m_szDeleteProcessesFromHistory) &&
  	    m_szDeleteInterval     .equals(template.m_szDeleteInterval) &&
  	    m_szNotifyType         .equals(template.m_szNotifyType) &&
  	    m_szOnlyIfRcFailure    .equals(template.m_szOnlyIfRcFailure) &&
  	    m_szNotifyFrom         .equals(template.m_szNotifyFrom) &&
  	    m_szNotifyAddress      .equals(template.m_szNotifyAddress) &&
  	    m_szNotifyText         .equals(template.m_szNotifyText) &&
  	    m_szExitName           .equals(template.m_szExitName)
  	    )
      )
    		return false;
    	else
    		return true;
  	}
  } /* JobStart */
  
  /**
   * Executable step with evaluation, timeout, notification and continuation settings.
   */
  public class RepoProcess extends RepoJobStep
  {
  	String   m_szEvaluateType;
  	String   m_szTimeOut;
  	String   m_szNotifyType;
  	String   m_szOnlyIfRcFailure;
  	String   m_szNotifyFrom;
  	String   m_szNotifyAddress;
  	String   m_szNotifyText;
  	String   m_szContinueCondition;
  	String   m_szContinueRc;
  	String   m_szContinueBy;
  	String   m_szContinueType;
  	String   m_szContinueCallExit;
  	String   m_szContinueExit;
  	String   m_szContinueAt;
  	String   m_szContinueIn;
  	String   m_szContinueEvent;
  	String   m_szEventSerialize;
  	String   m_szStartParameter;

  	/* Constructor RepoProcess */
  	public RepoProcess()
  	{
  		// Like the job start defaults, these act as the fallback values when reading and as the
  		// values that are left out when writing.
  		m_szEvaluateType      = "0";
  	  m_szTimeOut           = "0";
  	  m_szNotifyType        = "0";
  	  m_szOnlyIfRcFailure   = "N";
  	  m_szNotifyFrom        = "";
  	  m_szNotifyAddress     = "";
  	  m_szNotifyText        = "";
  	  m_szContinueCondition = "0";
  	  m_szContinueRc        = "0";
  	  m_szContinueBy        = "0";
  	  m_szContinueType      = "0";
  	  m_szContinueCallExit  = "N";
  	  m_szContinueExit      = "N";
  	  m_szContinueAt        = "2004-01-01-00.00.00.000000";
  	  m_szContinueIn        = "2004-01-01-00.00.00.000000";
  	  m_szContinueEvent     = "PM_I.INPUT_SOURCE_NAME";
  	  m_szEventSerialize    = "N";
  	  m_szStartParameter    = "";
  	} /* Constructor RepoProcess */

  	/* Constructor RepoProcess with template */
  	public RepoProcess(RepoProcess template)
  	{
  		// As with RepoJobStart, a null template leaves every settings string null.
  		if(template != null)
  	    copyValuesFrom(template);
  	}
  	
  	/* Copy values */
  	public void copyValuesFrom(RepoProcess template)
  	{
      // Copies name, settings and new copies of both link lists. The generation assigned by the
      // constructor is kept.
      m_szName              = template.m_szName;
      m_jcStepsInto         = new ArrayList<RepoJobStep>(template.m_jcStepsInto);
      m_jcStepsOut          = new ArrayList<RepoJobStep>(template.m_jcStepsOut);
      m_szEvaluateType      = template.m_szEvaluateType;
      m_szTimeOut           = template.m_szTimeOut;
      m_szNotifyType        = template.m_szNotifyType;
      m_szOnlyIfRcFailure   = template.m_szOnlyIfRcFailure;
      m_szNotifyFrom        = template.m_szNotifyFrom;
      m_szNotifyAddress     = template.m_szNotifyAddress;
      m_szNotifyText        = template.m_szNotifyText;
      m_szContinueCondition = template.m_szContinueCondition;
      m_szContinueRc        = template.m_szContinueRc;
      m_szContinueBy        = template.m_szContinueBy;
      m_szContinueType      = template.m_szContinueType;
      m_szContinueCallExit  = template.m_szContinueCallExit;
      m_szContinueExit      = template.m_szContinueExit;
      m_szContinueAt        = template.m_szContinueAt;
      m_szContinueIn        = template.m_szContinueIn;
      m_szContinueEvent     = template.m_szContinueEvent;
      m_szEventSerialize    = template.m_szEventSerialize;
      m_szStartParameter    = template.m_szStartParameter;
  	}

  	/* Object compare for two processes */
    public boolean equals(RepoProcess CompareWith)
  	{
  	  // Field-by-field exact comparison of the name and all settings. Generation and links are
  	  // ignored.
  	  if(!
  	  	(
  	  	m_szName              .equals(CompareWith.m_szName) &&
        m_szEvaluateType      .equals(CompareWith.m_szEvaluateType) &&
        m_szTimeOut           .equals(CompareWith.m_szTimeOut) &&
        m_szNotifyType        .equals(CompareWith.m_szNotifyType) &&
        m_szOnlyIfRcFailure   .equals(CompareWith.m_szOnlyIfRcFailure) &&
        m_szNotifyFrom        .equals(CompareWith.m_szNotifyFrom) &&
        m_szNotifyAddress     .equals(CompareWith.m_szNotifyAddress) &&
        m_szNotifyText        .equals(CompareWith.m_szNotifyText) &&
        m_szContinueCondition .equals(CompareWith.m_szContinueCondition) &&
        m_szContinueRc        .equals(CompareWith.m_szContinueRc) &&
        m_szContinueBy        .equals(CompareWith.m_szContinueBy) &&
        m_szContinueType      .equals(CompareWith.m_szContinueType) &&
        m_szContinueCallExit  .equals(CompareWith.m_szContinueCallExit) &&
        m_szContinueExit      .equals(CompareWith.m_szContinueExit) &&
        m_szContinueAt        .equals(CompareWith.m_szContinueAt) &&
        m_szContinueIn        .equals(CompareWith.m_szContinueIn) &&
        m_szContinueEvent     .equals(CompareWith.m_szContinueEvent) &&
        m_szEventSerialize    .equals(CompareWith.m_szEventSerialize) &&
        m_szStartParameter    .equals(CompareWith.m_szStartParameter) 
  	    )
      )
    		return false;
    	else
    		return true;
  	}

  } /* RepoProcess */

	/** Constructs an empty job */
	public RepoJob()
	{
		// Empty header strings, an empty step array and an empty list. Start and end stay null.
		init();
	}
	
	/** Constructs a job from its values and step strings */
	public RepoJob(String szGroupId, String szJobName, String szValidFrom, String szValidUntil, String szDescription, String[] szJobSteps)
	{
		// The graph is built only when at least one step string is given. With null or empty
		// strings the list simply stays empty.
		m_szGroupId          = szGroupId;
		m_szJobName          = szJobName;
		m_szValidFrom        = szValidFrom;
		m_szValidUntil       = szValidUntil;
		m_szDescription      = szDescription;
		m_szJobStepsAsString = szJobSteps;

		// Must exist before buildStepsFromStrings, which clears it rather than creating it.
		m_jcStepsAsClasses = new ArrayList<RepoJobStep>();
		if(m_szJobStepsAsString != null && m_szJobStepsAsString.length > 0)
		  buildStepsFromStrings(this);
	}	

	/** Constructor RepoJob with template */
	public RepoJob(RepoJob Template)
	{
		// Copies the header and a new array of the same strings, then rebuilds the graph from
		// those strings instead of copying step objects. Graph edits not yet written back with
		// buildStringsFromSteps therefore do not appear in the copy.
		if(Template != null)
		{
  	  m_szGroupId          = Template.m_szGroupId;
  	  m_szJobName          = Template.m_szJobName;
  	  m_szValidFrom        = Template.m_szValidFrom;
  	  m_szValidUntil       = Template.m_szValidUntil;
  	  m_szDescription      = Template.m_szDescription;
  		m_szJobStepsAsString = Template.m_szJobStepsAsString != null
  			? Arrays.copyOf(Template.m_szJobStepsAsString, Template.m_szJobStepsAsString.length)
  			: null;
  
  		m_jcStepsAsClasses = new ArrayList<RepoJobStep>();
  		if(m_szJobStepsAsString != null && m_szJobStepsAsString.length > 0)
  		  buildStepsFromStrings(this);
		}
		else
			init();
	}

  /** Constructor RepoJob with result struct */
  public RepoJob(RepoResultStruct ResultStruct, int nRecord)
  {
  	// Starts from init() defaults so that columns missing from the result keep empty values.
  	init();
  	int nColumns = ResultStruct.m_nColumns;
  	for(int nColumn=0; nColumn < nColumns; nColumn++)
  	{
  		RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
  		// Column names are matched case-insensitively. Unknown columns, including the Sequence
  		// number, are ignored because row order comes from the query.
  		switch(Header.m_szName.toUpperCase())
  		{
  		  case "GROUPID" : m_szGroupId    = ResultStruct.getString(nRecord, nColumn); break;
    	  case "JOBNAME" : m_szJobName    = ResultStruct.getString(nRecord, nColumn); break;
   		  case "VALIDFROM" : m_szValidFrom  = ResultStruct.getString(nRecord, nColumn); break;
   		  case "VALIDUNTIL" : m_szValidUntil = ResultStruct.getString(nRecord, nColumn); break;
   		  case "DESCRIPTION" : m_szDescription = ResultStruct.getString(nRecord, nColumn); break;
   		  // A row holds a single step, so the array has one element. get() appends the following
   		  // rows' steps to it.
   		  case "JOBSTEP"  : m_szJobStepsAsString = new String[1]; m_szJobStepsAsString[0] = ResultStruct.getString(nRecord, nColumn); break;
  		} /* switch */
  	} /* for nColumns */
  } /* RepoJobs with result struct */

	/** Initialize object */
	public void init()
	{
		m_szGroupId          = "";
		m_szJobName          = "";
		m_szValidFrom        = "";
		m_szValidUntil       = "";
		m_szDescription      = "";
		m_szJobStepsAsString = new String[0];
		
		// The step list is recreated, not cleared, so a list previously handed out elsewhere is
		// left as it was.
		m_jcStepsAsClasses = new ArrayList<RepoJobStep>();
		m_jcJobStart = null;
		m_jcJobEnd = null;
	}
	
	/** Object compare for two RepoJob's */
  public boolean equals(RepoJob CompareWith)
	{
	  // Compares only the five header values. Steps are compared separately through
	  // equalsStepsAsString.
	  if(!
	  	(
	  	m_szGroupId.equals(CompareWith.m_szGroupId) &&
	  	m_szJobName.equals(CompareWith.m_szJobName) &&
	  	m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
	  	m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
	  	m_szDescription.equals(CompareWith.m_szDescription)
	  	)
    )
  		return false;
  	else
  		return true;
	}

	/** Clone object */
  @Override
	public RepoJob clone()
	{
		// Goes through the copy constructor, so the clone's graph is rebuilt from the step
		// strings.
		return new RepoJob(this);
	}

	/** Static function clone object */
	public static RepoJob clone(RepoJob ObjectToClone)
	{
		// Null-tolerant variant: a null argument gives null instead of an exception.
		if(ObjectToClone != null)
			return new RepoJob(ObjectToClone);
		else
			return null;
	}

	/** Copy all values from source to this object */
	public void copyValuesFrom(RepoJob OriginalJob)
	{
		// Takes over header values only. Step strings and the graph of this object are left
		// unchanged.
		if(OriginalJob != null)
		{
			m_szGroupId     = OriginalJob.m_szGroupId;
			m_szJobName     = OriginalJob.m_szJobName;
			m_szValidFrom   = OriginalJob.m_szValidFrom;
			m_szValidUntil  = OriginalJob.m_szValidUntil;
			m_szDescription = OriginalJob.m_szDescription;
		} /* if OriginalJob */
	} /* copyValuesFrom */

	/**
	 * Builds the step classes out of the step strings of the job.
	 * Each string holds the parameters of one step separated by ";"; checkpoints
	 * reference their inputs and outputs by IN_nnnnn / OUT_nnnnn with the value Tnnnnn,
	 * where nnnnn is the index of the referenced step.
	 */
	public static void buildStepsFromStrings(RepoJob Job)
	{
		// Two passes: the first creates one step object per string, the second links them through
		// IN_/OUT_ indexes. A final pass then bypasses pass-through checkpoints.
		Dashboard.WriteTrace("Analyze steps for job: " + Job.m_szJobName);
		
		// Collect all steps, just differentiate between condition and process
		Job.m_jcStepsAsClasses.clear();
		// Reset so that a rebuild does not keep the start or end of an earlier graph.
		Job.m_jcJobStart = null;
		Job.m_jcJobEnd = null;
		
		for(int i=0, stepCount=Job.m_szJobStepsAsString.length; i<stepCount; i++)
		{
    	String stepData = Job.m_szJobStepsAsString[i];

    	Dashboard.WriteTrace("Step " + i + ": " + stepData);
			// The three-argument form, with no default, is used for the keys that decide the step
			// kind.
			String type = AgentCommunication.getValueParm(stepData, "Type", ";");
			String start = AgentCommunication.getValueParm(stepData, "Start", ";");

			// A Condition with Start=Y becomes the job start. If several strings qualify, the last
			// one is kept in m_jcJobStart, but all of them are in the list.
			if(type.equals("Condition") && start.equals("Y"))
			{
  			Job.m_jcJobStart = Job.new RepoJobStart();
  			
  			RepoJobStart JobStart = Job.m_jcJobStart;

				Job.m_jcStepsAsClasses.add(JobStart);
				JobStart.m_szName = AgentCommunication.getValueParm(stepData, "Name", ";");
				
				JobStart.m_szStartAgent = AgentCommunication.getValueParm(stepData, "StartAgent", ";");
				
				// Each setting passes the constructor default as the fallback argument. This
				// matches buildStringsFromSteps, which leaves out values equal to those defaults.
				JobStart.m_szRunClass                       = AgentCommunication.getValueParm(stepData, "Class"                          , ";", JobStart.m_szRunClass);
				JobStart.m_szStartOption                    = AgentCommunication.getValueParm(stepData, "StartOption"                    , ";", JobStart.m_szStartOption);
				JobStart.m_szStartDate                      = AgentCommunication.getValueParm(stepData, "StartDate"                      , ";", JobStart.m_szStartDate);
				JobStart.m_szRepeating                      = AgentCommunication.getValueParm(stepData, "ExtRepeating"                   , ";", JobStart.m_szRepeating);
				JobStart.m_szAutoStart                      = AgentCommunication.getValueParm(stepData, "AutoStart"                      , ";", JobStart.m_szAutoStart);
				JobStart.m_szStartParameter                 = AgentCommunication.getValueParm(stepData, "StartParameter"                 , ";", JobStart.m_szStartParameter);
				JobStart.m_szTrace                          = AgentCommunication.getValueParm(stepData, "Trace"                          , ";", JobStart.m_szTrace);
				// The key name here differs from the field name, and buildStringsFromSteps writes
				// the same key, so both places must change together.
				JobStart.m_szDeleteProcessesFromHistory     = AgentCommunication.getValueParm(stepData, "DeleteScriptsFromHistory"       , ";", JobStart.m_szDeleteProcessesFromHistory);
				JobStart.m_szDeleteInterval                 = AgentCommunication.getValueParm(stepData, "DeleteInterval"                 , ";", JobStart.m_szDeleteInterval);
				JobStart.m_szNotifyType                     = AgentCommunication.getValueParm(stepData, "NotifyType"                     , ";", JobStart.m_szNotifyType);
				JobStart.m_szOnlyIfRcFailure                = AgentCommunication.getValueParm(stepData, "OnlyIfRcFailure"                , ";", JobStart.m_szOnlyIfRcFailure);
				JobStart.m_szNotifyFrom                     = AgentCommunication.getValueParm(stepData, "NotifyFrom"                     , ";", JobStart.m_szNotifyFrom);
				JobStart.m_szNotifyAddress                  = AgentCommunication.getValueParm(stepData, "NotifyAddress"                  , ";", JobStart.m_szNotifyAddress);
				JobStart.m_szNotifyText                     = AgentCommunication.getValueParm(stepData, "NotifyText"                     , ";", JobStart.m_szNotifyText);
				JobStart.m_szExitName                       = AgentCommunication.getValueParm(stepData, "ExitName"                       , ";", JobStart.m_szExitName);				
			} /* Start == Y */
			
			
			else if(type.equals("Condition"))
  		{
    		// Any other Condition becomes a plain checkpoint whose only stored value is its name.
    		RepoCheckPoint CheckPoint = Job.new RepoCheckPoint();

	    	Job.m_jcStepsAsClasses.add(CheckPoint);
				CheckPoint.m_szName = AgentCommunication.getValueParm(stepData, "Name", ";");
			} /* Type == Condition */
			
			
			else if(type.equals("Process"))
  		{
      	// Process strings carry no links. Their connections come from the IN_/OUT_ keys of the
      	// neighbouring checkpoints.
      	RepoProcess Process = Job.new RepoProcess();
      	
	    	Job.m_jcStepsAsClasses.add(Process);
				Process.m_szName = AgentCommunication.getValueParm(stepData, "Name", ";");
				
				Process.m_szEvaluateType      = AgentCommunication.getValueParm(stepData, "EvaluateType"     , ";", Process.m_szEvaluateType);
				Process.m_szTimeOut           = AgentCommunication.getValueParm(stepData, "TimeOut"          , ";", Process.m_szTimeOut);
        Process.m_szEventSerialize    = AgentCommunication.getValueParm(stepData, "EventSerialize"   , ";", Process.m_szEventSerialize);
        Process.m_szStartParameter    = AgentCommunication.getValueParm(stepData, "StartParameter"   , ";", Process.m_szStartParameter);
        Process.m_szNotifyType        = AgentCommunication.getValueParm(stepData, "NotifyType"       , ";", Process.m_szNotifyType);
        Process.m_szOnlyIfRcFailure   = AgentCommunication.getValueParm(stepData, "OnlyIfRcFailure"  , ";", Process.m_szOnlyIfRcFailure);
        Process.m_szNotifyFrom        = AgentCommunication.getValueParm(stepData, "NotifyFrom"       , ";", Process.m_szNotifyFrom);
        Process.m_szNotifyAddress     = AgentCommunication.getValueParm(stepData, "NotifyAddress"    , ";", Process.m_szNotifyAddress);
        Process.m_szNotifyText        = AgentCommunication.getValueParm(stepData, "NotifyText"       , ";", Process.m_szNotifyText);
        Process.m_szContinueCondition = AgentCommunication.getValueParm(stepData, "ContinueCondition", ";", Process.m_szContinueCondition);
        Process.m_szContinueRc        = AgentCommunication.getValueParm(stepData, "ContinueRc"       , ";", Process.m_szContinueRc);
        Process.m_szContinueBy        = AgentCommunication.getValueParm(stepData, "ContinueBy"       , ";", Process.m_szContinueBy);
      	Process.m_szContinueType      = AgentCommunication.getValueParm(stepData, "ContinueType"     , ";", Process.m_szContinueType);
    	  Process.m_szContinueCallExit  = AgentCommunication.getValueParm(stepData, "ContinueCallExit" , ";", Process.m_szContinueCallExit);
  	    Process.m_szContinueExit      = AgentCommunication.getValueParm(stepData, "ContinueExit"     , ";", Process.m_szContinueExit);
	      Process.m_szContinueAt        = AgentCommunication.getValueParm(stepData, "ContinueAt"       , ";", Process.m_szContinueAt);
    	  Process.m_szContinueIn        = AgentCommunication.getValueParm(stepData, "ContinueIn"       , ";", Process.m_szContinueIn);
  	    Process.m_szContinueEvent     = AgentCommunication.getValueParm(stepData, "ContinueEvent"    , ";", Process.m_szContinueEvent);
			} /* Type == Process */
			
			// The last element is the step just created from this string.
			RepoJobStep Step = Job.m_jcStepsAsClasses.get(
			Job.m_jcStepsAsClasses.size()-1);
			// A stored non-zero Gen is kept and raises the job maximum. Zero gets the next free
			// number. Example: Gen values 3, 0, 5 give 3 (max 3), 4 (max 4), 5 (max 5).
			Step.m_iGeneration= AgentCommunication.parseInt(AgentCommunication.getValueParm(stepData, "Gen", ";"));
	    if(Step.m_iGeneration != 0)
	    {
	    	Job.m_iMaxGenNumber = Math.max(Job.m_iMaxGenNumber, Step.m_iGeneration);
	    }
	    else
	    {
	         Step.m_iGeneration = ++Job.m_iMaxGenNumber;
	    }
		} /* Step i */

		// Connect the generated steps
		for(int i=0, stepTotal=Job.m_szJobStepsAsString.length; i<stepTotal; i++)
		{
			// Position i in the list is the step built from string i in the first pass, which the
			// index values rely on.
			RepoJobStep step = Job.m_jcStepsAsClasses.get(i);
			String stepData = Job.m_szJobStepsAsString[i];

			// Fill all step-in-connections
			for(int n=0;;n++)
			{ 
				String key = String.format("IN_%05d", n);
				String StepInto = AgentCommunication.getValueParm(
					stepData, key, ";");
				if(StepInto.isEmpty())
					break;

				// The value's first character is dropped. Example: "T00003" gives "00003", which
				// is parsed as list index 3.
				int index = AgentCommunication.parseInt(StepInto.substring(
				  1));
				
				RepoJobStep stepInto = Job.m_jcStepsAsClasses.get(
				  index);
				
				// Both directions are set. The contains checks keep a link that is listed on both
				// of its ends from being stored twice.
				if(step.m_jcStepsInto.contains(stepInto) == false)
					step.m_jcStepsInto.add(stepInto);

				if(stepInto.m_jcStepsOut.contains(step) == false)
					stepInto.m_jcStepsOut.add(step);
			}
			
			// Fill all step-out-connections
			for(int n=0;;n++)
			{ 
				// Same scheme for OUT_ keys, adding successor links in both directions.
				String key = String.format("OUT_%05d", n);
				String StepOut = AgentCommunication.getValueParm(stepData, key, ";");
				if(StepOut.isEmpty())
					break;

				int index = AgentCommunication.parseInt(StepOut.substring(
				  1));
				
				RepoJobStep stepOut = Job.m_jcStepsAsClasses.get(
				  index);

				if(step.m_jcStepsOut.contains(stepOut) == false)
					step.m_jcStepsOut.add(stepOut);
				
				if(stepOut.m_jcStepsInto.contains(step) == false)
					stepOut.m_jcStepsInto.add(step);				
			}
			// The check runs as soon as this string's own links are read. It sees outputs added by
			// its OUT_ keys and by earlier strings' IN_ keys. The last checkpoint without outputs
			// at that moment becomes the job end.
			if(step instanceof RepoCheckPoint && step.m_jcStepsOut.size() == 0)
				Job.m_jcJobEnd = (RepoCheckPoint)step;
		}
		
		/*-- bypasses checkpoints with exactly one input and one output --*/
		for(RepoJobStep Step : Job.m_jcStepsAsClasses)
		{
			// Example: A→C→B becomes A→B. C stays in the list with a null name, and
			// buildStringsFromSteps drops it later.
			if(Step instanceof RepoCheckPoint &&
				 Step.m_jcStepsInto.size() == 1 &&
				 Step.m_jcStepsOut.size() == 1)
			{
  			RepoJobStep before = Step.m_jcStepsInto.get(0);
  			// The predecessor's output list is replaced by a copy of the checkpoint's outputs, not
  			// merged with its previous outputs.
  			before.m_jcStepsOut = new ArrayList<RepoJobStep>(Step.m_jcStepsOut);

  			for(RepoJobStep After : Step.m_jcStepsOut)				
  			{
  				After.m_jcStepsInto.remove(Step);
  				After.m_jcStepsInto.add(before);
  			}
  			Step.m_szName = null;
      }
		}
	} /* buildStepsFromStrings */
	

	/** 
	 * Writes every step of the job as a string into the step string array.
	 * The format is the same as read by buildStepsFromStrings().
	 */
	public static void buildStringsFromSteps(RepoJob Job)
	{
		// No graph means no step rows, so an empty array is stored.
		if(Job.m_jcStepsAsClasses == null || Job.m_jcStepsAsClasses.size() == 0)
		{
			Job.m_szJobStepsAsString = new String[0];
			return;
		}

		// Search for process without direct checkpoint and add one to process and connections
		ArrayList<RepoJobStep> allSteps = new ArrayList<RepoJobStep>();
		
		// Steps whose name is null are the checkpoints bypassed while reading or deleting. They
		// are dropped for good here.
		for(RepoJobStep Step : Job.m_jcStepsAsClasses)
		{
			if(Step.m_szName == null)     // This can be set for conditions in buildStepsFromStrings()
				continue;
			allSteps.add(Step);
		}
		Job.m_jcStepsAsClasses = allSteps;
		
		// Working copy, so the checkpoints inserted below do not disturb the loop over allSteps.
		ArrayList<RepoJobStep> workSteps = new ArrayList<RepoJobStep>(
		  allSteps);
		
		// The string format stores links only for checkpoints, see the IN_/OUT_ block below, so a
		// process needs a checkpoint as its output. One is inserted after each process whose first
		// output is no checkpoint or that has more than one output, and it takes over all of the
		// process's outputs. Every process must have at least one output, otherwise get(0) throws
		// IndexOutOfBoundsException.
		for(RepoJobStep Step : allSteps)
			if(Step instanceof RepoProcess &&
    		(Step.m_jcStepsOut.size() > 1 ||
    		 !(Step.m_jcStepsOut.get(0) instanceof RepoCheckPoint)))
    	{
    		// The new checkpoint's generation comes from the job counter, continuing after the
    		// highest number in use.
    		RepoCheckPoint checkpoint = Job.new RepoCheckPoint();
    		checkpoint.m_szName = "Checkpoint";
    		checkpoint.m_jcStepsInto.add(Step);
    		checkpoint.m_jcStepsOut.addAll(Step.m_jcStepsOut);

    		// Each former output now takes the checkpoint as its input instead of the process.
    		for(RepoJobStep out : Step.m_jcStepsOut)
    		{
    			out.m_jcStepsInto.remove(Step);   // Removes process as input
    			out.m_jcStepsInto.add(checkpoint); // Adds checkpoint as input
    		}
    		
    		Step.m_jcStepsOut.clear();
    		Step.m_jcStepsOut.add(checkpoint);

    		// Placed directly after its process, so the written order keeps the two together.
    		workSteps.add(workSteps.indexOf(Step) + 1, checkpoint);
    	}
		
		// The job end is always written as the last string.
		workSteps.remove(Job.m_jcJobEnd);
		workSteps.add(Job.m_jcJobEnd);
		Job.m_jcStepsAsClasses = workSteps;
		Dashboard.WriteTrace("\nBuild strings from steps for job: " +
		  Job.m_szJobName);
		
		// Default instances used only to tell which settings differ. Being inner steps, creating
		// them also increments the job's generation counter.
		RepoJobStart defaultJobStart = Job.new RepoJobStart();
    RepoProcess defaultProcess = Job.new RepoProcess();
    
		// The array is rebuilt and grows by one element per written step.
		Job.m_szJobStepsAsString = new String[0];
		for(RepoJobStep Step : workSteps)
		{
			String stepData = "";

			// Checked before RepoCheckPoint because a job start is also a checkpoint. Reversing
			// the checks would write starts as plain conditions.
			if(Step instanceof RepoJobStart)
			{
				RepoJobStart JobStart = (RepoJobStart)Step;

				stepData = AgentCommunication.setValueParm(stepData, "Type", "Condition", ";");
				stepData = AgentCommunication.setValueParm(stepData, "Start", "Y", ";");
				
				stepData = AgentCommunication.setValueParm(stepData, "Name", JobStart.m_szName, ";"); 
				stepData = AgentCommunication.setValueParm(stepData, "StartAgent", JobStart.m_szStartAgent, ";");

				// Only values that differ from the defaults are written. Example: RunClass "0"
				// writes nothing, while "2" writes Class=2. buildStepsFromStrings restores omitted
				// keys from the same defaults.
				if(!JobStart.m_szRunClass          .equals(defaultJobStart.m_szRunClass          )) stepData = AgentCommunication.setValueParm(stepData, "Class"                          , JobStart.m_szRunClass, ";");
				if(!JobStart.m_szStartOption       .equals(defaultJobStart.m_szStartOption       )) stepData = AgentCommunication.setValueParm(stepData, "StartOption"                    , JobStart.m_szStartOption, ";");
				if(!JobStart.m_szStartDate         .equals(defaultJobStart.m_szStartDate         )) stepData = AgentCommunication.setValueParm(stepData, "StartDate"                      , JobStart.m_szStartDate, ";");
				if(!JobStart.m_szRepeating         .equals(defaultJobStart.m_szRepeating         )) stepData = AgentCommunication.setValueParm(stepData, "ExtRepeating"                   , JobStart.m_szRepeating, ";");
				if(!JobStart.m_szAutoStart         .equals(defaultJobStart.m_szAutoStart         )) stepData = AgentCommunication.setValueParm(stepData, "AutoStart"                      , JobStart.m_szAutoStart, ";");
				if(!JobStart.m_szStartParameter    .equals(defaultJobStart.m_szStartParameter    )) stepData = AgentCommunication.setValueParm(stepData, "StartParameter"                 , JobStart.m_szStartParameter, ";");
				if(!JobStart.m_szTrace             .equals(defaultJobStart.m_szTrace             )) stepData = AgentCommunication.setValueParm(stepData, "Trace"                          , JobStart.m_szTrace, ";");
				 	 	 	 						                                  stepData = AgentCommunication.setValueParm(stepData, "DeleteScriptsFromHistory"       , JobStart.m_szDeleteProcessesFromHistory, ";"); // Always written
		    if(!JobStart.m_szDeleteInterval    .equals(defaultJobStart.m_szDeleteInterval    )) stepData = AgentCommunication.setValueParm(stepData, "DeleteInterval"                 , JobStart.m_szDeleteInterval, ";");
				if(!JobStart.m_szNotifyType        .equals(defaultJobStart.m_szNotifyType        )) stepData = AgentCommunication.setValueParm(stepData, "NotifyType"                     , JobStart.m_szNotifyType, ";");
				if(!JobStart.m_szOnlyIfRcFailure   .equals(defaultJobStart.m_szOnlyIfRcFailure   )) stepData = AgentCommunication.setValueParm(stepData, "OnlyIfRcFailure"                , JobStart.m_szOnlyIfRcFailure, ";");
				if(!JobStart.m_szNotifyFrom        .equals(defaultJobStart.m_szNotifyFrom        )) stepData = AgentCommunication.setValueParm(stepData, "NotifyFrom"                     , JobStart.m_szNotifyFrom, ";");
				if(!JobStart.m_szNotifyAddress     .equals(defaultJobStart.m_szNotifyAddress     )) stepData = AgentCommunication.setValueParm(stepData, "NotifyAddress"                  , JobStart.m_szNotifyAddress, ";");
				if(!JobStart.m_szNotifyText        .equals(defaultJobStart.m_szNotifyText        )) stepData = AgentCommunication.setValueParm(stepData, "NotifyText"                     , JobStart.m_szNotifyText, ";");
				if(!JobStart.m_szExitName          .equals(defaultJobStart.m_szExitName          )) stepData = AgentCommunication.setValueParm(stepData, "ExitName"                       , JobStart.m_szExitName, ";");
			} /* RepoJobStart */			
			else if(Step instanceof RepoCheckPoint)
			{
				// Checkpoint names are always regenerated from their inputs. Example: inputs named
				// Load and Sort give "Checkpoint for Load, Sort", or "JobEnd - checking Load,
				// Sort" when there are no outputs.
				stepData = AgentCommunication.setValueParm(stepData, "Type", "Condition", ";");

				String name = "";
				for(RepoJobStep into : Step.m_jcStepsInto)
				{
					if(!name.isEmpty())
						name += ", ";
					name += into.m_szName;
				}
				
				if(Step.m_jcStepsOut.size() == 0)
					name = "JobEnd - checking " + name; 
				else
					name = "Checkpoint for " + name;
				
				// The generated name is also kept on the step object, replacing any name read
				// earlier.
				Step.m_szName = name;
				stepData = AgentCommunication.setValueParm(stepData, "Name", name, ";");
			}
			else if(Step instanceof RepoProcess)
			{
				RepoProcess Process = (RepoProcess)Step;

				// A process writes Type and Name always, plus each setting that differs from its
				// default.
				stepData = AgentCommunication.setValueParm(stepData, "Type", "Process", ";");
				stepData = AgentCommunication.setValueParm(stepData, "Name", Process.m_szName, ";");
		
				if(!Process.m_szEvaluateType        .equals(defaultProcess.m_szEvaluateType        )) stepData = AgentCommunication.setValueParm(stepData, "EvaluateType"     , Process.m_szEvaluateType, ";");
				if(!Process.m_szTimeOut             .equals(defaultProcess.m_szTimeOut             )) stepData = AgentCommunication.setValueParm(stepData, "TimeOut"          , Process.m_szTimeOut, ";");
		    if(!Process.m_szEventSerialize      .equals(defaultProcess.m_szEventSerialize      )) stepData = AgentCommunication.setValueParm(stepData, "EventSerialize"   , Process.m_szEventSerialize, ";");
		    if(!Process.m_szStartParameter      .equals(defaultProcess.m_szStartParameter      )) stepData = AgentCommunication.setValueParm(stepData, "StartParameter"   , Process.m_szStartParameter, ";");
				if(!Process.m_szNotifyType          .equals(defaultProcess.m_szNotifyType          )) stepData = AgentCommunication.setValueParm(stepData, "NotifyType"       , Process.m_szNotifyType, ";");
				if(!Process.m_szOnlyIfRcFailure     .equals(defaultProcess.m_szOnlyIfRcFailure     )) stepData = AgentCommunication.setValueParm(stepData, "OnlyIfRcFailure"  , Process.m_szOnlyIfRcFailure, ";");
				if(!Process.m_szNotifyFrom          .equals(defaultProcess.m_szNotifyFrom          )) stepData = AgentCommunication.setValueParm(stepData, "NotifyFrom"       , Process.m_szNotifyFrom, ";");
				if(!Process.m_szNotifyAddress       .equals(defaultProcess.m_szNotifyAddress       )) stepData = AgentCommunication.setValueParm(stepData, "NotifyAddress"    , Process.m_szNotifyAddress, ";");
				if(!Process.m_szNotifyText          .equals(defaultProcess.m_szNotifyText          )) stepData = AgentCommunication.setValueParm(stepData, "NotifyText"       , Process.m_szNotifyText, ";");
				if(!Process.m_szContinueCondition   .equals(defaultProcess.m_szContinueCondition   )) stepData = AgentCommunication.setValueParm(stepData, "ContinueCondition", Process.m_szContinueCondition, ";");
				if(!Process.m_szContinueRc          .equals(defaultProcess.m_szContinueRc          )) stepData = AgentCommunication.setValueParm(stepData, "ContinueRc"       , Process.m_szContinueRc, ";");
				if(!Process.m_szContinueBy          .equals(defaultProcess.m_szContinueBy          )) stepData = AgentCommunication.setValueParm(stepData, "ContinueBy"       , Process.m_szContinueBy, ";");
				if(!Process.m_szContinueType        .equals(defaultProcess.m_szContinueType        )) stepData = AgentCommunication.setValueParm(stepData, "ContinueType"     , Process.m_szContinueType, ";");
    		if(!Process.m_szContinueCallExit    .equals(defaultProcess.m_szContinueCallExit    )) stepData = AgentCommunication.setValueParm(stepData, "ContinueCallExit" , Process.m_szContinueCallExit, ";");
    		if(!Process.m_szContinueExit        .equals(defaultProcess.m_szContinueExit        )) stepData = AgentCommunication.setValueParm(stepData, "ContinueExit"     , Process.m_szContinueExit, ";");
    		if(!Process.m_szContinueAt          .equals(defaultProcess.m_szContinueAt          )) stepData = AgentCommunication.setValueParm(stepData, "ContinueAt"       , Process.m_szContinueAt, ";");
    		if(!Process.m_szContinueIn          .equals(defaultProcess.m_szContinueIn          )) stepData = AgentCommunication.setValueParm(stepData, "ContinueIn"       , Process.m_szContinueIn, ";");
    		if(!Process.m_szContinueEvent       .equals(defaultProcess.m_szContinueEvent       )) stepData = AgentCommunication.setValueParm(stepData, "ContinueEvent"    , Process.m_szContinueEvent, ";");
			} /* RepoProcess */
			
			// Gen is written only when positive. A missing Gen is read back as a newly assigned
			// number.
			if(Step.m_iGeneration > 0)
	    {
	      stepData = AgentCommunication.setValueParm(stepData, "Gen", 
	        Step.m_iGeneration, ";");
	    }
			
			// Only checkpoints, including the job start, write link keys. Process links are
			// recovered on reading from the checkpoint side.
			if(Step instanceof RepoCheckPoint)
				{
  				for(int i=0;i<Step.m_jcStepsInto.size(); i++)
  				{
  					// Links are written as positions in workSteps, which match the string
  					// positions. Example: an input at position 4 written first becomes
  					// IN_00000=T00004.
  					int n = workSteps.indexOf(Step.m_jcStepsInto.get(i));
  					stepData = AgentCommunication.setValueParm(stepData, String.format("IN_%05d", i), String.format("T%05d", n), ";");
  				}

  				for(int i=0;i<Step.m_jcStepsOut.size(); i++)
  				{
  					int n = workSteps.indexOf(Step.m_jcStepsOut.get(i));
  					stepData = AgentCommunication.setValueParm(stepData, String.format("OUT_%05d", i), String.format("T%05d", n), ";");
  				}
				}
			
			// Growing the array by one copy per step keeps its length equal to the number of steps
			// written so far.
			Job.m_szJobStepsAsString = Arrays.copyOf(Job.m_szJobStepsAsString, Job.m_szJobStepsAsString.length + 1);
			Job.m_szJobStepsAsString[Job.m_szJobStepsAsString.length-1] = stepData;
			Dashboard.WriteTrace("Step " + (Job.m_szJobStepsAsString.length-1) + ": " + stepData);
		} /* for(RepoJobStep si : workSteps) */  

		// Bypass and remove checkpoints with exactly one input and one output again
		workSteps = new ArrayList<RepoJobStep>(workSteps);  // Steps will be removed in loop
		// Removals below act on Job.m_jcStepsAsClasses, which is the same list object as the
		// previous workSteps. Iterating over a separate copy avoids
		// ConcurrentModificationException.
		for(RepoJobStep Step : workSteps)
			if(Step instanceof RepoCheckPoint &&
				 Step.m_jcStepsInto.size() == 1 &&
				 Step.m_jcStepsOut.size() == 1)
			{
  				// The predecessor's outputs are replaced by the checkpoint's outputs, as in the
  				// reading pass.
  				RepoJobStep Before = Step.m_jcStepsInto.get(0);
  				Before.m_jcStepsOut = new ArrayList<RepoJobStep>(Step.m_jcStepsOut);

  				for(RepoJobStep After : Step.m_jcStepsOut)				
  				{
  					After.m_jcStepsInto.remove(Step);
  					After.m_jcStepsInto.add(Before);
  				}

  				// Unlike the reading pass, the checkpoint is removed from the step list instead of
  				// being marked with a null name.
  				Job.m_jcStepsAsClasses.remove(Step);
      }
	} /* buildStringsFromSteps */
	
	
	/** Compare two jobs whether the job steps strings are equal, except the "Gen" parameter is not relevant */
  public boolean equalsStepsAsString(RepoJob Job)
	{
		// Different row counts can never match.
		if(m_szJobStepsAsString.length != Job.m_szJobStepsAsString.length)
			return false;
		
		StringBuilder currentJobGenSubstring     = new StringBuilder();
		StringBuilder currentJobSaveGenSubstring = new StringBuilder();
		StringBuilder currentJobReplaceString     = new StringBuilder();
		StringBuilder currentJobSaveReplaceString = new StringBuilder();
		int genIndex = 0;
		int semicolonIndex = 0;

		for(int i=0; i<m_szJobStepsAsString.length; i++)
		{
		  genIndex         = 0;
		  semicolonIndex   = 0;
		  currentJobGenSubstring.setLength(0);
		  currentJobSaveGenSubstring.setLength(0);
		  currentJobReplaceString.setLength(0);
		  currentJobSaveReplaceString.setLength(0);
		  
		  String currentJobString     = m_szJobStepsAsString[i];
		  String currentJobSaveString = Job.m_szJobStepsAsString[i];
		  
		  // Identical strings need no further work. Only differing strings go through the Gen
		  // stripping below.
		  if(!currentJobString.equals(currentJobSaveString))
		  {
			  // A difference in a string without Gen cannot be explained by the generation, so the
			  // steps count as unequal.
			  if(!currentJobString.contains("Gen="))
			  	return false;
			  
			  // Cuts out the "Gen=…;" part. Example: "Type=Process;Gen=12;Name=X" loses "Gen=12;"
			  // and becomes "Type=Process;Name=X".
			  genIndex = currentJobString.indexOf("Gen=");
			  semicolonIndex = currentJobString.indexOf(';', genIndex);

			  
			  // Without a following semicolon, Gen is the last parameter and everything from
			  // "Gen=" to the end is cut.
			  if(semicolonIndex == -1)
			  	currentJobGenSubstring.append(currentJobString.substring(genIndex));
			  else
			     currentJobGenSubstring.append(currentJobString.substring(genIndex, semicolonIndex + 1));
			 
			  // replace removes every occurrence of the cut substring, not only the first.
			  currentJobReplaceString.append(currentJobString.replace(currentJobGenSubstring.toString(), ""));

			  
			  // The other job's string must contain Gen too. Otherwise the difference lies
			  // elsewhere.
			  if(!currentJobSaveString.contains("Gen="))
				  return false;
			
			  genIndex = currentJobSaveString.indexOf("Gen=");
			  semicolonIndex = currentJobSaveString.indexOf(';', genIndex);

			  if(semicolonIndex == -1)
			  	currentJobSaveGenSubstring.append(currentJobSaveString.substring(genIndex));
			  else
                  currentJobSaveGenSubstring.append(currentJobSaveString.substring(genIndex, semicolonIndex + 1));
			  
			  currentJobSaveReplaceString.append(currentJobSaveString.replace(currentJobSaveGenSubstring.toString(), ""));

			  // After stripping Gen, the remaining parameters must match exactly.
			  if(!currentJobReplaceString.toString().equals(currentJobSaveReplaceString.toString()))
				  return false;
			  
		  }
		}
		// Every position either matched directly or matched after stripping Gen.
		return true;
	}


	/** get a list of jobs valid at szValidFrom */
	public static ArrayList<RepoJob> get(String szGroupId, String szJobName, String szValidFrom)
	{
		// Jobs valid at the given moment, with step strings left unresolved.
		return RepoJob.get(szGroupId, szJobName, szValidFrom, null, false);
	}

	/** get a list of jobs valid at szValidFrom, resolve step strings to class steps */
	public static ArrayList<RepoJob> get(String szGroupId, String szJobName, String szValidFrom, boolean resolveSteps)
	{
		return RepoJob.get(szGroupId, szJobName, szValidFrom, (String)null, resolveSteps);
	}
	
	/** get a unique job defined by jobname and validuntil timestamp */
	public static ArrayList<RepoJob> get(String szGroupId, String szJobName, String szValidFrom, String szValidUntil)
	{
		// One exact validity range: both bounds must match, and steps are not resolved.
		return RepoJob.get(szGroupId, szJobName, szValidFrom, szValidUntil, false);
	}
	
	/** get a list of jobs, either by validity range or valid at szValidFrom if szValidUntil is null */
  public static ArrayList<RepoJob> get(String szGroupId, String szJobName, String szValidFrom, String szValidUntil, boolean resolveSteps)
	{
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>Jobs ";
		String szWhere = "WHERE ";
	
		// Group and job name are filtered the same way in both query modes.
		szWhere = RepoAccess.addToWhere(szWhere,  "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere,  "JobName", szJobName);
		
		// With an upper bound, the rows must match both stored bounds exactly. Otherwise the same
		// date is compared against ValidFrom and ValidUntil to pick the rows valid at that moment.
		if(szValidUntil != null)
		{
  		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
  		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
  		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
  		szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		
		// "WHERE " is 6 characters, so a longer string means at least one condition was added.
		if(szWhere.length() > 6)
		  szQuery += szWhere;
		
		// The rows of one job must be adjacent and in step order, because the grouping loop below
		// only compares each row with the previous job.
		szQuery += " ORDER BY 1, 2, 4, 5, 3";

		// Submit statement
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		// Any SQL failure gives null, while an empty result gives an empty list.
		if(RS != null && RS.bResult && RS.lErrCode == 0)
		{
			// Create result list and expect some records
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if(ResultStruct != null)
			{
				ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
				RepoJob LastJob = null;
				// Consecutive rows with the same group, name and both validity bounds are merged
				// into one job. Example: rows (G,J,F,U,s0), (G,J,F,U,s1), (G,K,F,U,t0) give two
				// jobs, the first with two step strings.
				for(int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++)
				{
					RepoJob Job = new RepoJob(ResultStruct, nRecord);
					if(LastJob == null)
					{
						LastJob = Job;
						Jobs.add(Job);
					}
					else
					{
						if(LastJob.m_szGroupId.equals(Job.m_szGroupId) &&
						   LastJob.m_szJobName.equals(Job.m_szJobName) &&
						   LastJob.m_szValidFrom.equals(Job.m_szValidFrom) &&
						   LastJob.m_szValidUntil.equals(Job.m_szValidUntil))
						{
							// The new row's single step string is appended to the previous job's
							// array. The row's own job object is then discarded.
							LastJob.m_szJobStepsAsString = Arrays.copyOf(LastJob.m_szJobStepsAsString, LastJob.m_szJobStepsAsString.length + 1);
							LastJob.m_szJobStepsAsString[LastJob.m_szJobStepsAsString.length-1] = Job.m_szJobStepsAsString[0];
						}
						else
						{
							// A new key closes the previous job, so that job's graph is built only
							// now, when all its strings are present.
							if(resolveSteps)
								buildStepsFromStrings(LastJob);

							LastJob = Job;
							Jobs.add(Job);
						} /* JoinSteps */
					} /* If new job or next step */
				} // for(int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++)

				// The last job is never closed inside the loop, so it is resolved here.
				if(LastJob != null && resolveSteps)
				{
					buildStepsFromStrings(LastJob);
				} /* Next Job */

				return Jobs;  // list
			} // if result struct created
		} // repository sql called
		
		return null;
	}
	
  /** change function */
	public static RepoChangeReturnStruct change(RepoJob before, RepoJob after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		// Result codes: 257 for missing arguments, 768 for a failed transaction start or end with
		// the SQL error copied in. Otherwise the result of the chosen operation is returned.
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		if(before == null && after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		// A transaction start counts as failed only when a result came back with bResult false and
		// a non-zero error code.
		if(bTransactionHandling)
		{
			RS = RepoAccess.transactionStart();
			if(RS != null && RS.bResult == false && RS.lErrCode != 0L)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		
		// The three null combinations exclude each other, so exactly one operation runs.
		if(before != null && after != null)
		{
			RCRS = update(before, after);
		}
		
		if(before == null && after != null)
		{
			RCRS = insert(after);
		}

		if(before != null && after == null)
		{
			RCRS = delete(before);
		}
		
		if(bTransactionHandling)
		{
			RS = null;
			// The transaction end is called with true only when the operation returned code 0, and
			// with false otherwise.
			if(RCRS != null && RCRS.m_nRc == 0)
				RS = RepoAccess.transactionEnd(true);
			else
				RS = RepoAccess.transactionEnd(false);
			
			// A failing transaction end overwrites the operation's result with 768 and the SQL
			// error.
			if(RS != null && RS.bResult == false && RS.lErrCode != 0L)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		
  	return RCRS;
	}

	/** change function */
	private static RepoChangeReturnStruct update(RepoJob before, RepoJob after)
	{
		// An update replaces the job's rows: all old rows are deleted by key, then every step row
		// of the new job is inserted. If the delete fails, nothing is inserted.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		if(before != null && after != null)
		{
  		/* Delete the old job */
  		RCRS = delete(before);
  		
  		/* On success insert the new one */
  		if(RCRS.m_nRc == 0)
  		  RCRS = insert(after);
			return RCRS;
		}
		else
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
	}

  /** Delete function */
	private static RepoChangeReturnStruct delete(RepoJob before)
	{
		if(before == null)
		{
			RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		// The four key columns select every step row of the job, so all of them go in one
		// statement.
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>Jobs ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		
		/* Construct where clause and add parameters */
		String szWhere = "WHERE ";
		// Each helper appends a condition with a parameter marker and records the matching value
		// in Parameter.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "JobName", before.m_szJobName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		
		/* if the where clause length is greater than six , e.g. more characters
		// than "WHERE " they will be added to the main statement */
		if(szWhere.length() > 6)
  		szDelete += szWhere;
		
	  	/* Create an internal querystring to execute */
	  	szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	
	  	/* execute query */
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		// The SQL result is turned into a change result, with the table, the action and the
		// statement passed along.
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoJobs", "Delete", szDelete);
		
		return RCRS;
	}

	/** Insert function, without prior select */
	private static RepoChangeReturnStruct insert(RepoJob after)
	{
		if(after == null)
		{
			RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// One INSERT per step row.
		String[] szInsertInternals = generateInsertSQL(after);

		/* execute query */
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		// Stops at the first failing row. Rows inserted before it remain unless the caller's
		// transaction is rolled back.
		for(String szInsertInternal : szInsertInternals)
		{
			ReturnStruct RS = RepoAccess.repositorySql(szInsertInternal);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoJobs", "Insert", szInsertInternal); 
			if(RCRS.m_nRc != 0)
			  break;
		}
		return RCRS;
	} /* RepoJob.insert */

	private static String[] generateInsertSQL(RepoJob job)
	{
		// Seven parameter markers, filled in the order the parameters are added below.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>Jobs (GroupId, JobName, Sequence, ValidFrom, ValidUntil, Description, JobStep) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		
		// For one repository type the Sequence column name has to be quoted.
		if(RepoAccess.getAgent().getStructRepositoryType().equals("EXASOL"))
		{
			// Column name Sequence is quoted for EXASOL
      szInsert = "INSERT INTO <SCHEMA><CREATOR>Jobs (GroupId, JobName, \"Sequence\", ValidFrom, ValidUntil, Description, JobStep) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";			
		}
		
		// Sequence numbers run 0, 1, 2 … in array order, which get() reads back through its ORDER
		// BY.
		int nSequence = 0;
		// Escaped once and reused for every row of the job.
		String szEscDescription = RepoAccess.escapeIfNeeded(job.m_szDescription);
		String[] szInsertInternals = new String[0];

		// When the job has a graph, the strings are regenerated from it first. This replaces
		// m_szJobStepsAsString and the step list of the job passed in, so generating SQL also
		// changes the job.
		if(job.m_jcStepsAsClasses.size() > 0)
			buildStringsFromSteps(job);

		for(String szJobStep : job.m_szJobStepsAsString)
		{
		  // A fresh parameter list per row, since every row becomes a statement of its own.
		  ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		  RepoAccess.addPara(Parameter, "GroupId", job.m_szGroupId);
		  RepoAccess.addPara(Parameter, "JobName", job.m_szJobName);
		  RepoAccess.addPara(Parameter, "\"Sequence\"", nSequence++);
		  RepoAccess.addPara(Parameter, "ValidFrom", job.m_szValidFrom);
		  RepoAccess.addPara(Parameter, "ValidUntil", job.m_szValidUntil);
		  RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		  RepoAccess.addPara(Parameter, "JobStep", szJobStep, true);

		  // The statement array grows by one element per step string.
		  szInsertInternals = Arrays.copyOf(szInsertInternals, szInsertInternals.length+1);
		  szInsertInternals[szInsertInternals.length - 1] = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
		}
		return szInsertInternals;
	}

	/** Get the SQL statement to backup a repository job object */
	public static String getBackupStatements(ArrayList<RepoJob> JobArray)
	{
    // Builds text with one line per INSERT statement, each prefixed with a fixed marker.
    String BackupStatements = "";
		
		// Null or empty input gives an empty string.
		if(JobArray == null || JobArray.size() == 0)
			return BackupStatements;

		for(RepoJob Job : JobArray)
		{
			// generateInsertSQL regenerates each job's step strings from its graph, so this call
			// also changes the jobs passed in.
			for(String szInsertInternal : generateInsertSQL(Job))
			{
        /* Replace special characters and append the statement */
        szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
        // Backslashes are rewritten first, so an original backslash cannot be mistaken for one of
        // the \r, \n and \t escapes that follow. A statement with a newline thus stays on one
        // line.
        szInsertInternal = szInsertInternal.replace("\r", "\\r");
        szInsertInternal = szInsertInternal.replace("\n", "\\n");
        szInsertInternal = szInsertInternal.replace("\t", "\\t");
        
        // The newline after each statement is the only real line break, which keeps one statement
        // per line.
        BackupStatements += "*STM:W*" + szInsertInternal + "\n";
			}
		}

    // The statements of all jobs are joined in list order.
    return BackupStatements;
	} /* RepoJob.getBackupStatements */
}
