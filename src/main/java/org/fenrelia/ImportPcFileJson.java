/*
 * Turns a JSON Schema document into a repository table structure in two passes that share the
 * class's static fields. doTest parses the file content, records a title in the import properties
 * and walks the schema's "properties" recursively through readObject and readArray. These append
 * text blocks, each ended by the separator, to g_szResult and number the fields through
 * g_nFieldNumber. GetList_TableStructure then splits that text with getNextBlock, turns each block
 * into a JsonEntry with analyzeBlock, makes duplicate field names unique and builds input fields,
 * output fields, linkages and sub tables from the entries in order. doTest must run first, since
 * only its walk fills the block text that the second pass reads, and init empties it on every
 * test.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ImportPcFileJson
{
  /**
   * Ends every block written to g_szResult; getNextBlock cuts a block at the first occurrence of
   * this text.
   */
  static final String STR_JSON_BLOCK_END         = "=====\n";

  static String           g_szTitle = "";
  static String           g_szResult = "";
  /**
   * Next sequence number for emitted blocks, 1 after init; object and array readers reserve one
   * number before recursing so they can later compute how many numbers the children used.
   */
  static int              g_nFieldNumber = 1;
  /**
   * Length written for numeric, union and unsized string fields; -1 marks string lengths that
   * GetList_TableStructure replaces with the configured default string length.
   */
  static int              g_nStringLength = -1;
  /**
   * Max occurs given to every sub table; overwritten from Agent_File_Bigdata_Json_Array_Occurrence
   * (default 5) in GetList_TableStructure.
   */
  static int              g_nMaxOccurs = 5;
  /**
   * Entries parsed from g_szResult in block order; the table builder depends on that order, since
   * opening, field and closing entries drive its stacks.
   */
  static ArrayList<JsonEntry>      g_JsonEntries = new ArrayList<>();
  static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<>();
  /**
   * Set as soon as any "properties" object is met; doTest returns it.
   */
  static boolean          g_bPropertiesFound = false;

  /**
   * Resets the first-pass state; g_JsonEntries is cleared by GetList_TableStructure instead, and
   * g_szTitle is only overwritten when parsing yields an object.
   */
  static void init()
  {
    g_StructureEntries = new ArrayList<>();
    g_nFieldNumber = 1;
    g_szResult = "";
    g_bPropertiesFound = false;
  } // init

  /**
   * Returns true only when the content parses as a JSON object, readObject accepts it and at least
   * one "properties" object was found; the generated blocks stay in g_szResult for
   * GetList_TableStructure.
   */
  static boolean doTest(ImportPcFile importPcFile)
  {
    importPcFile.traceLine("Testing for JSON ...");
    init();
    String szSource = prepareSourceData(importPcFile, importPcFile.m_szFileContent);
    JSONObject obj = null;

    try
    {
      // JSONValue.parse yields null for malformed text, and a top-level array or scalar fails the
      // cast into the catch; either way obj stays null and the unset flag makes doTest return
      // false.
      obj = (JSONObject) JSONValue.parse(szSource);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      importPcFile.traceLine("Exception caught:");
      importPcFile.traceLine(e.toString());
    }
    if (obj != null)
    {
      // A missing "title" leaves g_szTitle null; the re-decode below then throws into its empty
      // catch and the fallback title is used.
      g_szTitle = (String)obj.get("title");
      try
      {
        // Re-encodes with the platform default charset and decodes as UTF-8; with a UTF-8 default
        // the text is unchanged.
        g_szTitle = new String(g_szTitle.getBytes(), "UTF-8");
      }
      catch (Exception e)
      {
      }
      // A title already present in the import properties wins; otherwise the schema title, and
      // failing that JSON_TITLE, is stored.
      String szTitle = (String)importPcFile.m_ImportProps.get("Agent_File_Bigdata_Json_Title");
      if ((szTitle == null) || (szTitle.length() == 0))
      {
        if ((g_szTitle != null) && (g_szTitle.length() != 0))
          importPcFile.m_ImportProps.put("Agent_File_Bigdata_Json_Title", g_szTitle);
        else
        importPcFile.m_ImportProps.put("Agent_File_Bigdata_Json_Title", "JSON_TITLE");
      }
      else
        importPcFile.m_ImportProps.put("Agent_File_Bigdata_Json_Title", szTitle);
      // Walks the top level with an empty parent name; any non-zero result rejects the file.
      if (readObject(obj, "") != 0)
        return false;
    }
    // A schema that readObject rejects is no JSON; otherwise only the flag decides.
    return g_bPropertiesFound;							  // Wenn KEIN "properties" gefunden wurde, ist es auch KEIN JSON!
  } // doTest


  /**
   * Emits blocks for each key of obj's "properties" object and recurses for nested objects and
   * arrays. Returns 0 on success or when obj has no "properties" object, and -1 at the first
   * unsupported property, leaving the blocks written so far in g_szResult. Keys are visited in the
   * parsed map's iteration order, which for json-simple's HashMap-based JSONObject need not match
   * the document.
   */
  static int readObject(JSONObject obj,String szParentName)
  {
    JSONObject properties = null;
    try
    {
      // A "properties" value that is not an object fails the cast and counts as absent, so it
      // contributes nothing and leaves the flag unset.
      properties = (JSONObject)obj.get("properties");
    }
    catch (Exception e)
    {
    }
    if (properties != null)
    {
      g_bPropertiesFound = true;
      Set setKeys = properties.keySet();
      if (setKeys != null)
      {
        Iterator iterKeys = setKeys.iterator();

        if (iterKeys != null)
        {
          while (iterKeys.hasNext())
          {
            String szKey = (String)iterKeys.next();
            String szFieldName = szKey;
            Object objTemp = null;
            try
            {
              objTemp = properties.get(szKey);
            }
            catch (Exception e)
            {
            }
            if (objTemp != null)
            {
              JSONObject objKey = null;
              try
              {
            	// A property whose value is not an object leaves objKey null; the lookups below
            	// then throw into their catches, and the else branch ends in the invalid-type
            	// error.
            	objKey = (JSONObject)objTemp;
              }
              catch (Exception e)
              {
              }
              JSONArray array = null;
              try
              {
                array = (JSONArray)objTemp;
              }
              catch (Exception e)
              {
              }
              array = null;
              try
              {
                // Only a "type" given as a JSON array selects union handling; a string type fails
                // this cast and takes the else branch.
                array = (JSONArray)objKey.get("type");
              }
              catch (Exception e)
              {
              }
              if (array != null)
              {
                // Union of several types
                int nPrimitives = 0;
                boolean bBoolean     = false;
                boolean bString      = false;
                boolean bNumber      = false;
                boolean bInteger     = false;
                boolean bObject      = false;
                boolean bArray       = false;
                for (int nIndex = 0; nIndex < array.size(); nIndex++)
                {
                  Object arrayObj = array.get(nIndex);
                  String szType = arrayObj.toString();
                  if (szType.equals("string"))
                  {
                    bString = true;
                    nPrimitives++;
                  }
                  else if (szType.equals("number"))
                  {
                    bNumber = true;
                    nPrimitives++;
                  }
                  else if (szType.equals("integer"))
                  {
                    bInteger = true;
                    nPrimitives++;
                  }
                  else if (szType.equals("boolean"))
                  {
                    bBoolean = true;
                    nPrimitives++;
                  }
                  else if (szType.equals("object"))
                  {
                    bObject = true;
                  }
				  else if (szType.equals("array"))
                  {
                    bArray = true;
                  }
                }
                // Rejects unions mixing an array or object with anything but null;
                // ["string","array"] gives nPrimitives 1 and bArray true, so -1.
                if (((nPrimitives > 0) && (bArray)) || ((nPrimitives > 0) && (bObject)) || (bObject && bArray))
                {
                  System.out.println("ImportJson: arrays or objects can only be in an union with null. Unions mixing those types with each other or primitive types are currently not supported.\n");
                  return -1;
                }
                else if (nPrimitives > 0)
                {
                  // Any remaining union with at least one primitive becomes one 9050 field with
                  // length -1; ["integer","null"] and ["string","number"] both produce such a
                  // block.
                  String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9050\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                  continue;
                }
                else if (bArray)
                {
                  // An array emits a counter field <name>_CT of type 9020 and length 2, which the
                  // table builder later uses as occurs field of the sub table that readArray opens
                  // next.
                  String szTemp = String.format("fieldname: %s_CT\nfieldlength: %d\nfieldtype: 9020\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, 2, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                  if (readArray(objKey, szFieldName, szParentName) != 0)
                    return -1;
				  continue;
				}
				else if (bObject)
				{
					// An object is bracketed by an "object" block and a closing 9010 field of the
					// same name whose length counts the sequence numbers its properties used.
					String szTemp = String.format("object\nname: %s\nfieldtype: 9010\nparent: %s\n%s",
              			                          szFieldName, szParentName, STR_JSON_BLOCK_END);
					g_szResult += szTemp;
					// Reserves the object's own number before the children take theirs; with
					// g_nFieldNumber 5 and three primitive children, nTempFieldNumber is 5, the
					// children get 6 to 8, and the closing length is 9 - 1 - 5 = 3.
					int nTempFieldNumber = g_nFieldNumber++;
					// Children are emitted with the enclosing parent name, not this object's name;
					// only the bracketing blocks mark the nesting.
					if (readObject(objKey, szParentName) != 0)
						return -1;
            	    szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9010\nfieldsequencenr: %d\nparent: %s\n%s",
                                           szFieldName, g_nFieldNumber - 1 - nTempFieldNumber, nTempFieldNumber, szParentName, STR_JSON_BLOCK_END);
            	    g_szResult += szTemp;
				}
                else if (bString)
                {
                  String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9448\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                }
                else if (bInteger)
                {
                  String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9496\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                }
                else if (bNumber)
                {
                  String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9490\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                }
                else if (bBoolean)
                {
                  String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9090\nfieldsequencenr: %d\nparent: %s\n%s",
                                                szFieldName, 1, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                  g_szResult += szTemp;
                }
              }
              else
              {
                String szType = null;
                try
                {
                  // A string type lands in szType; a value of another kind, such as a number,
                  // fails both casts and leaves szType null.
                  Object type = objKey.get("type");
                  try
                  {
                    szType = (String)type;
                  }
                  catch (Exception e)
                  {
                  }
                  try
                  {
                    JSONArray typeArray = (JSONArray)type;
                    szType = "array";
                  }
                  catch (Exception e)
                  {
                  }
                }
                catch (Exception e)
                {
                }
                if (szType != null)
                {
                  if (szType.equals("string"))
                  {
                    // Uses "maxLength" when it parsed as an integer; a fractional value parses as
                    // Double, fails the Long cast and leaves -1, later replaced by the default
                    // string length.
                    int nLength = g_nStringLength;
                    Long objLong = null;
                    try
                    {
                      objLong = (Long)objKey.get("maxLength");
                    }
                    catch (Exception e)
                    {
                    }
                    if (objLong != null)
                      nLength = objLong.intValue();
                    String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9448\nfieldsequencenr: %d\nparent: %s\n%s",
                                                  szFieldName, nLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                  }
                  else if (szType.equals("number"))
                  {
                    String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9490\nfieldsequencenr: %d\nparent: %s\n%s",
                                                  szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                  }
                  else if (szType.equals("integer"))
                  {
                    String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9496\nfieldsequencenr: %d\nparent: %s\n%s",
                                                  szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                  }
                  else if (szType.equals("object"))
                  {
                    // Same bracketing and reserved-number counting as the union object case, again
                    // passing the enclosing parent name to the children.
                    String szTemp = String.format("object\nname: %s\nfieldtype: 9010\nparent: %s\n%s",
                			                          szFieldName, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                    int nTempFieldNumber = g_nFieldNumber++;
                    if (readObject(objKey, szParentName) != 0)
                      return -1;
                    szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9010\nfieldsequencenr: %d\nparent: %s\n%s",
                                           szFieldName, g_nFieldNumber - 1 - nTempFieldNumber, nTempFieldNumber, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                  }
                  else if (szType.equals("array"))
                  {
                    // Same counter field and sub table as the union array case.
                    String szTemp = String.format("fieldname: %s_CT\nfieldlength: %d\nfieldtype: 9020\nfieldsequencenr: %d\nparent: %s\n%s",
                                                  szFieldName, 2, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                    if (readArray(objKey, szFieldName, szParentName) != 0)
                      return -1;
                  }
                  else if (szType.equals("boolean"))
                  {
                    String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9090\nfieldsequencenr: %d\nparent: %s\n%s",
                                                  szFieldName, 1, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
                    g_szResult += szTemp;
                  }
                  else if (szType.equals("null"))
                  {
                  }
                  else
                  {
                    // Unknown names such as "date" stop the whole walk with -1, while "null" above
                    // emits nothing and consumes no sequence number.
                    System.out.println(String.format("ImportJson: unknown/unsupported field type %s\n", szType));
                    return -1;
                  }
                }
                else
                {
                  // Reached when szType stayed null, for instance with a numeric "type" or a
                  // property value that is not an object.
                  System.out.println("ImportJson: invalid JSON type, only JSON_STRING or JSON_ARRAY are valid.");
                  return -1;
                }
              }
            }
          } // while (iterKeys.hasNext())
          return 0;
        }
      }
    }
    return 0;
  } // readObject


  /**
   * Emits a "subtable" block named after the array field, then the blocks for its item type. Items
   * come either as one schema object or as a JSON array holding exactly one; a missing or
   * multi-entry "items", a missing item type, nested arrays and unknown types give -1.
   */
  static int readArray(JSONObject obj, String szFieldName, String szParentName)
  {
    String szTemp = String.format("subtable\nname: %s\nparent: %s\n%s",
                                  szFieldName, szParentName, STR_JSON_BLOCK_END);
    g_szResult += szTemp;
    JSONObject items = null;
    JSONArray array = null;
    String szType = null;
    try
    {
      // At most one of these two casts succeeds; the other throws into its empty catch.
      array = (JSONArray)obj.get("items");
    }
    catch (Exception e)
    {
    }
    try
    {
      items = (JSONObject)obj.get("items");
    }
    catch (Exception e)
    {
    }
    if ((array == null) && (items == null))
    {
      System.out.println("ImportJson: critical error - items object is NULL.");
      return -1;
    }
    if (array != null)
    {
      // "items": [ {"type":"string"}, {"type":"integer"} ] has size 2 and is rejected.
      if (array.size() != 1)
      {
        System.out.println("ImportJson: arrays can only have the same type for all entries, arrays with different types for different entries are not supported.");
        return -1;
      }
      try
      {
        items = (JSONObject)array.get(0);
      }
      catch (Exception e)
      {
      }
    }
    else if (items == null)
    {
      return -1;
    }
    if (items != null)
    {
      try
      {
        Object type = items.get("type");
        try
        {
          szType = (String)type;
        }
        catch (Exception e)
        {
        }
        try
        {
          JSONArray typeArray = (JSONArray)type;
          szType = "array";
        }
        catch (Exception e)
        {
        }
      }
      catch (Exception e)
      {
      }
      // An empty type string is treated like a missing one.
      if ((szType == null) || (szType.length() == 0))
      {
        System.out.println("ImportJson: critical error - type object is NULL.");
        return -1;
      }
      if (szType.equals("string"))
      {
        // Primitive items reuse the array's field name: an array "tags" of strings yields tags_CT,
        // subtable tags, field tags with type 9448 and the closing tags block below; maxLength is
        // not read for items.
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9448\nfieldsequencenr: %d\nparent: %s\n%s",
                               szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
      else if (szType.equals("number"))
      {
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9490\nfieldsequencenr: %d\nparent: %s\n%s",
                               szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
      else if (szType.equals("integer"))
      {
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9496\nfieldsequencenr: %d\nparent: %s\n%s",
                               szFieldName, g_nStringLength, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
      else if (szType.equals("object"))
      {
        // Object items take the array name as parent, unlike nested objects in readObject; the
        // closing block counts their sequence numbers the same way.
        int nTempFieldNumber = g_nFieldNumber++;
        if (readObject(items, szFieldName) != 0)
          return -1;
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9010\nfieldsequencenr: %d\nparent: %s\n%s",
        		               szFieldName, g_nFieldNumber - 1 - nTempFieldNumber, nTempFieldNumber, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
      else if (szType.equals("array"))
      {
        // Arrays of arrays are rejected without a message.
        return -1;
      }
      else if (szType.equals("boolean"))
      {
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9090\nfieldsequencenr: %d\nparent: %s\n%s",
                               szFieldName, 1, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
      else if (szType.equals("null"))
      {
      }
      else
      {
        System.out.println(String.format("ImportJson: unknown/unsupported field type %s.", szType));
        return -1;
      }
      // Primitive items get a closing 9010 block of length 1, so the table builder sees the same
      // open and close pair as for object items and leaves the sub table.
      if (szType.equals("string") || szType.equals("number") || szType.equals("integer") || szType.equals("boolean"))
      {
        szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: 9010\nfieldsequencenr: %d\nparent: %s\n%s",
                               szFieldName, 1, g_nFieldNumber++, szParentName, STR_JSON_BLOCK_END);
        g_szResult += szTemp;
      }
    }
    return 0;
  } // readArray

  /**
   * Fills Table's input fields, output fields, linkages, input field tables and output sub tables
   * from the blocks doTest left in g_szResult. Returns nRc, which is 0 on every path since
   * analyzeBlock only returns 0.
   */
  static int GetList_TableStructure(
		  ImportPcFile             importPcFile,
		  ImportTableStructure     Table  )
  {
   	int nRc = 0;
   	RepoInputField           InputField = null;

    importPcFile.traceLine("Evaluating JSON ...");

  	String szSource = g_szResult;
  	// Both lists are cleared so a repeated call does not append to earlier entries.
  	g_StructureEntries.clear();
  	g_JsonEntries.clear();
  	// Each pass takes one block up to the next separator; the loop ends when the remaining text is
  	// empty or a block comes back empty.
  	while (szSource.length() > 0)
  	{
  	  // Holen Block
  	  LinesStruct BS = getNextBlock(szSource, true);
  	  String szActBlock = BS.m_szActualLine;
  	  szSource = BS.m_szRestWithoutActualLine;
  	  if (szActBlock.length() == 0)
  	    break;
  	  importPcFile.traceLine(String.format("ImportJson: Analysing block: %s\n", szActBlock.replace("\n", ",")));

  	  nRc = analyzeBlock(szActBlock);
  	}

  	// Make duplicate field names unique by appending a counter
  	int nEntries = g_JsonEntries.size();
  	// Only plain field entries ('F', not closing or counter entries) take part. With three fields
  	// named "id", the first becomes "id_001"
  	// and the others "id_002" and "id_003", and each keeps "id" in szJsonName as the JSON name. A
  	// name that occurs once is left as is.
  	if (nEntries > 1)
  	{
  	  for (int nRun1 = 0; nRun1 < nEntries; nRun1++)
  	  {
  	    JsonEntry entry1 = g_JsonEntries.get(nRun1);
  	    if ((entry1.cFieldOrSubtable == 'F') && !isStructureEntry(entry1))
  	    {
  	      // Starts at 2 because the first occurrence gets _001 only after the inner loop has shown
  	      // a duplicate exists, which nCounter having moved past 2 signals.
  	      int nCounter = 2;
  	      for (int nRun2 = nRun1+1; nRun2 < nEntries; nRun2++)
  	      {
  	        JsonEntry entry2 = g_JsonEntries.get(nRun2);
  	        if ((entry2.cFieldOrSubtable == 'F') && !isStructureEntry(entry2))
  	        {
  	          if (entry1.szName.equals(entry2.szName))
  	          {
  	            String szTemp1 = String.format("_%03d", nCounter++);
  	            entry2.szJsonName = entry2.szName;
  	            entry2.szName += szTemp1;
  	          }
  	        }
  	      }
  	      if (nCounter > 2)
  	      {
  	        entry1.szJsonName = entry1.szName;
  	        entry1.szName += "_001";
  	      }
  	    }
  	  }
  	}

    // Nun die TABELLE erzeugen...

  	String szObjectsToCreate      = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
  	String szOutputTargetName     = importPcFile.m_ImportProps.getProperty("OutputTarget");
  	String szGroupId              = importPcFile.m_ImportProps.getProperty("GroupId");
  	String szOccurrence           = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Json_Array_Occurrence", "5");
  	String szDefaultLength        = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Json_String_Defaultlength", "100");
  	String szOutputMsgFld         = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Json_Create_Output_Msgfld", "Y");
  	
  	// Empty property values fall back to the same defaults as absent ones.
  	if (szOccurrence.length() == 0)
  	  szOccurrence = "5";
  	if (szDefaultLength.length() == 0)
  	  szDefaultLength = "100";
  	// Replaces the -1 string lengths from the first pass and sets the MsgKey lengths below.
  	int nStringLength = AgentCommunication.parseInt(szDefaultLength);
  	
  	boolean bIsRDBSTarget      = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
  	boolean bIsBDJSTarget      = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
  	boolean bIsHostOutput      = false;

  	// Host output if only the output object is created or the target is no RDBS
  	if ( szObjectsToCreate.equals("O") ||
  		 (bIsRDBSTarget == false) )
  	  bIsHostOutput = true;
  	
  	// Parallel stacks of open sub table names and their output structures, 20 nesting levels deep;
  	// szDependsOnStack holds the _CT counter names waiting for their sub table.
  	String[]                 szSubTablesStack = new String[20];
  	ImportSubTableStructure[] subStructures = new ImportSubTableStructure[20];
    int                      nSubTablesStackCounter = 0;
  	String[]                 szDependsOnStack = new String[20];
    int                      nDependsOnStackCounter = 0;
  	RepoInputFieldTable      InputFieldTable = null;


  	for (int i = 0; i < 20; i++)
  	  subStructures[i] = null;
  	if ( (szOccurrence != null) && (szOccurrence.length() > 0) )
  	  g_nMaxOccurs = AgentCommunication.parseInt(szOccurrence);

    // MsgKey
    RepoInputField MsgKey = new RepoInputField();
    MsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
    MsgKey.m_szFieldName  = "MsgKey";
    MsgKey.m_szSpecialName = MsgKey.m_szFieldName;
    // At least 100 characters: a default of 50 gives 100, one of 250 gives 250.
    MsgKey.m_nFieldLen = Math.max(100, nStringLength);
    MsgKey.m_nFieldType = 7909;  
    Table.m_ObjectStructure.m_InputFields.add(MsgKey);
    
    // Any value starting with y or Y enables the MsgKey output field and its linkage here, and the
    // MsgKey key column in each sub table.
    if (szOutputMsgFld.toUpperCase().startsWith("Y"))
    {
      RepoOutputField OutMsgKey = new RepoOutputField();
      OutMsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
      OutMsgKey.m_szOutputFieldName = "MsgKey";
      OutMsgKey.m_nFieldLen = Math.max(100, nStringLength);
      OutMsgKey.m_nFieldType = 909;  
      Table.m_ObjectStructure.m_OutputFields.add(OutMsgKey);
      
      RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
      Linkage.m_szInputFieldName = MsgKey.m_szFieldName;
      Linkage.m_szOutputFieldName = OutMsgKey.m_szOutputFieldName;
      Table.m_ObjectStructure.m_Linkages.add(Linkage);
    }
  	
  	
  	// Now the real analysis...
  	for (JsonEntry entry: g_JsonEntries)
  	{
      InputField = new RepoInputField();
  	  // A subtable entry opens a sub table: an input field table, a marker input field of type
  	  // 9011, an output sub table structure and a push onto the sub table stack.
  	  if (entry.cFieldOrSubtable == 'S')
  	  {
        InputFieldTable = new RepoInputFieldTable();
        InputFieldTable.m_szTableName = entry.szName + "";
        InputFieldTable.m_nMaxOccurs = g_nMaxOccurs;
        // The occurs field is set only when the latest pending counter is exactly <name>_CT, as
        // readObject writes it just before readArray's subtable block.
        if (nDependsOnStackCounter > 0)
        {
          String szFieldName = entry.szName + "_CT";
          if (szDependsOnStack[nDependsOnStackCounter-1].equals(szFieldName))
      	    InputFieldTable.m_szActOccursField = szDependsOnStack[nDependsOnStackCounter-1];
        }
        if (nSubTablesStackCounter > 0)
        {
      	  InputFieldTable.m_szSubTableOf = szSubTablesStack[nSubTablesStackCounter-1] + "";
        }

        // Only targets that are neither host output nor non-RDBS get a per-table index field on
        // the input side.
        if (bIsHostOutput == false)
        {
          InputFieldTable.m_szTabIndexField  =  InputFieldTable.m_szTableName + "_TAB_IND";
        }
        
        InputField.m_szWithInTable     = InputFieldTable.m_szTableName;
        InputField.m_szFieldName       = entry.szName;
        InputField.m_szSpecialName     = entry.szJsonName;
        InputField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
        InputField.m_nFieldLen         = 0;
        InputField.m_nFieldType        = 9011;
        Table.m_ObjectStructure.m_InputFields.add(InputField);
        if (Table.m_InputFieldTables == null)
          Table.m_InputFieldTables =  new ArrayList<RepoInputFieldTable>();
        Table.m_InputFieldTables.add(InputFieldTable);
          
        RepoOutputTable subTable = new RepoOutputTable();
        subTable.m_szOutputTable = InputField.m_szWithInTable;
        
        ImportSubTableStructure subStructure = new ImportSubTableStructure();
        subStructure.m_OutputTable = subTable;
        szSubTablesStack[nSubTablesStackCounter] = entry.szName;
        subStructures[nSubTablesStackCounter] = subStructure;
        nSubTablesStackCounter++;
        ImportSubTableStructure subStructureParent = null;
        // The parent output table is taken only from structures already recorded on this entry.
        if (entry.m_InSubTableStructures.size() > 0)
        {
          subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);
          if (subStructureParent != null)
      	    subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
        }
        subStructure.m_bForOccurs = true;
        entry.m_InSubTableStructures.add(subStructure);

        if (szOutputMsgFld.toUpperCase().startsWith("Y"))
        {
          RepoOutputField OutMsgKey = new RepoOutputField();
          OutMsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
          OutMsgKey.m_szOutputFieldName = "MsgKey";
          OutMsgKey.m_nFieldLen = Math.max(100, nStringLength);
          OutMsgKey.m_nFieldType = 909;  
          subStructure.m_OutputFields.add(OutMsgKey);
          
          RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
          Linkage.m_szInputFieldName = MsgKey.m_szFieldName;
          Linkage.m_szOutputFieldName = OutMsgKey.m_szOutputFieldName;
          subStructure.m_Linkages.add(Linkage);
          
          if (subTable.m_szUniqueKeyFields.length() > 0)
          {
          	subTable.m_szUniqueKeyFields += ",";
          }
          subTable.m_szUniqueKeyFields += OutMsgKey.m_szOutputFieldName;
        }
          
        // Index fields of all enclosing sub tables
        if (nSubTablesStackCounter > 1)
        {
          for (int i = 0; i < (nSubTablesStackCounter-1); i++)
          {
        	RepoOutputField  IndexField = new RepoOutputField();
            IndexField.m_szOutputFieldName = szSubTablesStack[i] + "" + "_TAB_IND";
            IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
            IndexField.m_nFieldType = 501;
            IndexField.m_nFieldLen = 2;
            subStructure.m_OutputFields.add(IndexField);
        	RepoReplicationLinkage linkage = new RepoReplicationLinkage();
        	linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
    	    // The input name is a *TABIND=<table>_TAB_IND*<table> marker rather than the name of
    	    // an input field.
    	    linkage.m_szInputFieldName = String.format("*TABIND=%s%s_TAB_IND*%s", szSubTablesStack[i], "", szSubTablesStack[i]);
        	subStructure.m_Linkages.add(linkage);
          
            if (subTable.m_szUniqueKeyFields.length() > 0)
            {
            	subTable.m_szUniqueKeyFields += ",";
            }
            subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
          
          }
        }
        RepoOutputField  IndexField = new RepoOutputField();
        IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
        IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        IndexField.m_nFieldType = 501;
        IndexField.m_nFieldLen = 2;
        subStructure.m_OutputFields.add(IndexField);
        RepoReplicationLinkage linkage = new RepoReplicationLinkage();
        linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
    	linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", subTable.m_szOutputTable, subTable.m_szOutputTable);  
    	subStructure.m_Linkages.add(linkage);
      
        if (subTable.m_szUniqueKeyFields.length() > 0)
        {
          subTable.m_szUniqueKeyFields += ",";
        }
        subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
        
        // Sub table structures are registered only when the bIsBDJSTarget check is false;
        // otherwise their fields go to the main output with m_szWithInTable set.
        if (bIsBDJSTarget == false)
          Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
  	  }
  	  else if (  (entry.cFieldOrSubtable == 'F') &&
  			  	 ((entry.nFieldType == 9010) ||
  			  	  (entry.nFieldType == 9011)) )
  	  {
  	    // End of an object: set its length and leave the sub table
  	    String szFieldName = entry.szName;
  	    // A closing 9010 block searches backwards for the latest 9010 or 9011 input field of the
  	    // same name, the object or sub table marker, and stores the child count as its length.
  	    int nFieldsInArray = Table.m_ObjectStructure.m_InputFields.size();
  	    for (int nRun = nFieldsInArray-1; nRun >= 0; nRun--)
  	    {
  	      RepoInputField run = Table.m_ObjectStructure.m_InputFields.get(nRun);
  	      if ( (run.m_nFieldType == 9010) ||
  	           (run.m_nFieldType == 9011) )
            {
          	  String szCompare = run.m_szFieldName;
          	  if (szFieldName.equals(szCompare))
          	  {
          	    run.m_nFieldLen = entry.nFieldLength;	  
          	    break;
          	  }
            }
  	    }
  		// The sub table is left only if the closing name is the innermost open one; a plain
  		// object's closing block leaves the stack as it is.
  		if (nSubTablesStackCounter > 0)
  		{
  		  if (szSubTablesStack[nSubTablesStackCounter-1].equals(szFieldName))
          {
  		  	szSubTablesStack[nSubTablesStackCounter-1] = "";
  		  	subStructures[nSubTablesStackCounter-1] = null;
  		  	nSubTablesStackCounter--;
          }            
  		}
  		if (nDependsOnStackCounter > 0)
  		{
  		  String szTemp = entry.szName;
  		  szTemp += "_CT";
  		  if (szDependsOnStack[nDependsOnStackCounter-1].equals(szTemp))
          {
  		  	szSubTablesStack[nDependsOnStackCounter-1] = "";
  		  	nDependsOnStackCounter--;
          }            
  		}
  	  }
  	  else
  	  {
  	    // Array counters, whose names must end in _CT, are pushed so the following subtable entry
  	    // can take them as occurs field.
  	    if ( (entry.cFieldOrSubtable == 'F') &&
  	    	 ((entry.nFieldType == 9020) || (entry.nFieldType == 9021)) &&
  			  (entry.szName.lastIndexOf("_CT") != -1) &&
  			  (entry.szName.lastIndexOf("_CT") == (entry.szName.length() - 3)) )
  	      szDependsOnStack[nDependsOnStackCounter++] = entry.szName;

        RepoOutputField OutputField = new RepoOutputField();
        RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
  		  
  	    // Object entries also reach this branch: their 9010 type yields a marker input field, made
  	    // odd to 9011 below, while the -9000 output type suppresses the output field.
  	    InputField.m_szFieldActive   = ImportPcFile.getLanguage().GetText("Yes");
  	  	InputField.m_szFieldName     = entry.szName;
  	  	InputField.m_nFieldLen       = entry.nFieldLength;
  		if (nSubTablesStackCounter > 0)
  		  InputField.m_szWithInTable = szSubTablesStack[nSubTablesStackCounter-1] + "";
        
        OutputField.m_szOutputFieldName = InputField.m_szFieldName;
        OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        OutputField.m_nFieldLen = InputField.m_nFieldLen;
        OutputField.m_nFieldScale = InputField.m_nFieldScale;
        if (   (InputField.m_szWithInTable != null)
             &&(InputField.m_szWithInTable.length() != 0)
             &&( (bIsHostOutput == true) || (bIsBDJSTarget == true) ) )
        { 
          OutputField.m_szWithInTable = InputField.m_szWithInTable;
        }
        
        Linkage.m_szInputFieldName = InputField.m_szFieldName;
        Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

        // The JSON name is the pre-dedupe name when one was recorded, with a trailing _CT dropped,
        // so tags_CT is read from the JSON key tags.
        String szJsonFieldName = entry.szName;
        if (entry.szJsonName.length() > 0)
          szJsonFieldName = entry.szJsonName;
        if ( (szJsonFieldName.indexOf("_CT") != -1) &&
             (szJsonFieldName.indexOf("_CT") == (szJsonFieldName.length() - 3)) )
          szJsonFieldName = szJsonFieldName.substring(0, szJsonFieldName.length() - 3);
        
  		InputField.m_szSpecialName  = szJsonFieldName;		// Das ist die Fall-sensitive Benennung des Feldes
  	  	InputField.m_nFieldType     = entry.nFieldType;
  		if (entry.nFieldType == 9448)
  		{
  		  // -1 comes from a string without maxLength; with the default of 100 it becomes 100.
  		  if (InputField.m_nFieldLen == -1)
  	        InputField.m_nFieldLen = nStringLength;
  	      OutputField.m_nFieldType = 448;
  		}
  		else if (entry.nFieldType == 9496)
  		{
  		  OutputField.m_nFieldType = 496;
  		  InputField.m_nFieldLen = 4;
  		}
  		else if (entry.nFieldType == 9490)
  		{
  	  	  OutputField.m_nFieldType = 480;
  		  InputField.m_nFieldLen = 8;
  		}
  		else if (entry.nFieldType == 9090)
  		{
      	  OutputField.m_nFieldType = 912;
        }
  		else if (entry.nFieldType == 9050)
  		{
  		  if (InputField.m_nFieldLen == -1)
  	        InputField.m_nFieldLen = nStringLength;
      	  OutputField.m_nFieldType = 456;
        }
  		else if (entry.nFieldType == 9020)
  		{
      	  OutputField.m_nFieldType = 500;
  		  OutputField.m_nFieldLen = 2;
        }
  		else if (entry.nFieldType == 9010)
  		{
      	  OutputField.m_nFieldType = -9000;	// no output field is created
        }
  		else
  		{
          importPcFile.traceLine(String.format("ImportJson: Unknown field type (%d) found.\n", entry.nFieldType));
  		}
  		// Types are made odd after mapping, so a string ends as input 9449 with output 449 and a
  		// counter as 9021 with 501; -9000 is even but not positive and stays.
  		if ( (InputField.m_nFieldType % 2) == 0)
          InputField.m_nFieldType++;
  		if ( (OutputField.m_nFieldType % 2) == 0)
  		  if (OutputField.m_nFieldType > 0)
  		    OutputField.m_nFieldType++;
        // Copies the input length over the output, replacing the 2 set for counters with their
        // input length, which the first pass also writes as 2.
        OutputField.m_nFieldLen = InputField.m_nFieldLen;
  	  	Table.m_ObjectStructure.m_InputFields.add(InputField);
        if (OutputField.m_nFieldType != -9000)
        {
          // Fields inside a sub table go to its output structure only for targets that are neither
          // host output nor BDJS; otherwise they stay in the main output.
          if ( (nSubTablesStackCounter > 0) &&
        	   (bIsHostOutput == false) &&
        	   (bIsBDJSTarget == false) )
          {
        	ImportSubTableStructure subStructureTemp = subStructures[nSubTablesStackCounter-1];
        	if (subStructureTemp != null)
        	{
        	  subStructureTemp.m_OutputFields.add(OutputField);
              subStructureTemp.m_Linkages.add(Linkage);
        	}
          }
          else
          {
            Table.m_ObjectStructure.m_OutputFields.add(OutputField);
            Table.m_ObjectStructure.m_Linkages.add(Linkage);
          }
        }
  		  
  	  }
  	    
  	    
  	  } // for (JsonEntry entry: g_JsonEntries) 
    
    return nRc;
  } // GetList_TableStructure
  
  /**
   * Copies each main output field that is a key of Table into the sub table structure, links it by
   * its own name and appends it to the sub table's unique key. Keys come from Table.m_szKeyList,
   * or when that is empty from the KeyForKeyless property after Import.checkKeyFields.
   */
  static void copyParentKeyFieldsToSubTable(ImportPcFile             importPcFile, 
	                                        ImportTableStructure     Table,
	                                        RepoOutputTable          subTable,
	                                        ImportSubTableStructure  subStructure) 
  {
	String    szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
	// Commas around the list and around each needle make the search match whole names: ",ID,NAME,"
	// contains ",ID," but not ",I,".
	String    szKeyFields = "," + Table.m_szKeyList + ",";
	if ( (Table.m_szKeyList.length() == 0) &&
		 (szKeyForKeyless != null) &&
		 (szKeyForKeyless.length() > 0) )
	{
	  szKeyForKeyless =  Import.checkKeyFields(szKeyForKeyless, Table);
	  szKeyFields = "," + szKeyForKeyless + ",";
	}
    for (RepoOutputField field : Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = ",";
      szNeedle += field.m_szOutputFieldName;
      szNeedle += ",";
      if (szKeyFields.indexOf(szNeedle) != -1)
      {
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;
        subStructure.m_OutputFields.add(KeyField);
          	  
        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
        subStructure.m_Linkages.add(keyLinkage);
              
        if (subTable.m_szUniqueKeyFields.length() > 0)
        {
          subTable.m_szUniqueKeyFields += ",";
        }
        subTable.m_szUniqueKeyFields += KeyField.m_szOutputFieldName;
      }
    }
  }
	
  /**
   * Works like copyParentKeyFieldsToSubTable, but skips keys the sub table's unique key already
   * lists and puts the added keys first, both in the output fields and in the unique key.
   */
  static void copyParentKeyFieldsToSubTable2(ImportPcFile             importPcFile, 
		                                     ImportTableStructure     Table,
		                                     RepoOutputTable          subTable,
		                                     ImportSubTableStructure  subStructure) 
  {
    String    szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
	String    szKeyFields = "," + Table.m_szKeyList + ",";
	int       nKeyAdded = 0;
	if ( (Table.m_szKeyList.length() == 0) &&
		 (szKeyForKeyless != null) &&
		 (szKeyForKeyless.length() > 0) )
	{
	  szKeyForKeyless =  Import.checkKeyFields(szKeyForKeyless, Table);
	  szKeyFields = "," + szKeyForKeyless + ",";
	}
	String szUniqueKeyFields = "," + subTable.m_szUniqueKeyFields + ",";
	String szAddToUniqueKeyFields = "";
    for (RepoOutputField field : Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = ",";
      szNeedle += field.m_szOutputFieldName;
      szNeedle += ",";

      if ( (szKeyFields.indexOf(szNeedle) != -1) &&        // Keyfield found
		   (szUniqueKeyFields.indexOf(szNeedle) == -1) )  // Not yet a part of the subtables keyfields
      {
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;
        // Inserting at nKeyAdded keeps the keys in main-table order ahead of the fields already
        // present.
        subStructure.m_OutputFields.add(nKeyAdded, KeyField);
        nKeyAdded++;
        
        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName; 
        subStructure.m_Linkages.add(keyLinkage);
              
        if (szAddToUniqueKeyFields.length() > 0)
        {
        	szAddToUniqueKeyFields += ",";
        }
        szAddToUniqueKeyFields += KeyField.m_szOutputFieldName;
      }
      
    }
    // Adding ID to an existing key MsgKey,items_TAB_IND gives ID,MsgKey,items_TAB_IND.
    if (szAddToUniqueKeyFields.length() > 0)
    {
    	if (subTable.m_szUniqueKeyFields.length() > 0)
    		subTable.m_szUniqueKeyFields = szAddToUniqueKeyFields + "," + subTable.m_szUniqueKeyFields ;
    	else
          subTable.m_szUniqueKeyFields += szAddToUniqueKeyFields;
    }
  }
  
  /**
   * Object markers and array counters, in either their even or odd form, are kept out of the
   * duplicate-name pass.
   */
  private static boolean isStructureEntry(JsonEntry entry)
  {
    return (entry.nFieldType == 9010) || (entry.nFieldType == 9011) ||
           (entry.nFieldType == 9020) || (entry.nFieldType == 9021);
  }

  /**
   * Returns the content unchanged.
   */
  static String prepareSourceData(ImportPcFile importPcFile, String szSource)
  {
    return szSource;
  } // prepareSourceData
  
  // =================================================================================================
  // Ermitteln im angegebenen String die nächste Position eines bestimmten Zeichens ab dem
  // übegebenem Startpunkt (außerhalb von Hochkommas)
  static int getPosOf(String szActLine, char cChar, int nStartPos)
  {
    int nPos = -1;
    int nLength = szActLine.length();
    boolean bInQuote = false;
    
    for (int i=nStartPos; i < nLength; i++)
    {
      char c = szActLine.charAt(i);
    	
      // Each single quote toggles quoting, with no escape handling; in a'b,c',d a search for ','
      // from 0 skips index 3 and returns 6, and -1 means no match outside quotes.
      if (c == '\'')
      {
      	bInQuote = !bInQuote;
      }
      else if (c == cChar)
      {
    	if (bInQuote == false)
    	{
    	  nPos = i;
    	  break;
    	}
      }
    }
    return nPos;
  } // getPosOf
  
  // =================================================================================================
  // Hole erste Zeile aus String
  static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
  {
    // Without a newline, or when bRemoveFromSource is false, the corresponding fields of LS keep
    // their initial values.
    LinesStruct LS = new LinesStruct();
  	
    // Ist noch genügend Material da?
    int nIndex = szSource.indexOf("\n");
    if (nIndex != -1)
    {
      // Zeile bis ENDE AUSLESEN
      LS.m_szActualLine = szSource.substring(0, nIndex);
      // übrigen Zeilen holen wenn gewünscht
      if (bRemoveFromSource == true)
      {
        LS.m_szRestWithoutActualLine = szSource.substring(nIndex+1);
      }
    }
    return LS;
  } // getActualLine
  
  // =================================================================================================
  // Hole ersten Block aus String
  static LinesStruct getNextBlock(String szSource, boolean bRemoveFromSource)
  {
    LinesStruct LS = new LinesStruct();
  	
    // Ist noch genügend Material da?
    int nIndex = szSource.indexOf(STR_JSON_BLOCK_END);
    if (nIndex != -1)
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      szSource = szSource.substring(nIndex+1);
      // übrigen Zeilen holen wenn gewünscht
      if (bRemoveFromSource == true)
      {
        LS.m_szRestWithoutActualLine = szSource;
      }
    }
    return LS;
  } // getNextBlock

  /**
   * Classifies a block by marker text: "subtable\n" is checked before "object\n", and any other
   * block counts as a field. Keys missing from the block come back as "" or 0 from the getters.
   */
  static int analyzeBlock(String szActBlock)
  {
	JsonEntry newEntry = new JsonEntry();

	// Arten
	// ----------
	// subtable
	//   name:
	// object
	//   name:
	//    fieldtype:
	// <leer>
	//   fieldname:
	//   fieldlength:
	//   fieldtype:
	int     nStartSubtable = szActBlock.indexOf("subtable\n");
	int     nStartObject = szActBlock.indexOf("object\n");

	if (nStartSubtable != -1)
	{
	  newEntry.cFieldOrSubtable = 'S';
      newEntry.szName = getStringValueForKey(szActBlock, "name: ");
	  newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
  	}
	else if (nStartObject != -1)
	{
	  newEntry.cFieldOrSubtable = 'O';
      newEntry.szName = getStringValueForKey(szActBlock, "name: ");
	  newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
      newEntry.nFieldType = getIntValueForKey(szActBlock, "fieldtype: ");
  	}
	else
	{
	  newEntry.cFieldOrSubtable = 'F';
      newEntry.szName = getStringValueForKey(szActBlock, "fieldname: ");
      newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
      newEntry.nFieldLength = getIntValueForKey(szActBlock, "fieldlength: ");
      newEntry.nFieldType = getIntValueForKey(szActBlock, "fieldtype: ");
      newEntry.nFieldSequenceNr = getIntValueForKey(szActBlock, "fieldsequencenr: ");
  	}
	g_JsonEntries.add(newEntry);
	
    return 0;
  } // analyzeBlock

  /**
   * The value runs from the first occurrence of szKey to the next newline; it is "" when either is
   * missing or an argument is null or empty.
   */
  static String getStringValueForKey(String szText,String szKey)
  {
    String szValue = "";

    if ( (szText != null) && (szText.length() > 0) &&
         (szKey != null) && (szKey.length() > 0) )
    {
      int nStart = szText.indexOf(szKey);
      if (nStart != -1)
      {
        nStart += szKey.length();
        int nEnde = szText.indexOf("\n", nStart);      // Zeilenende suchen
        if (nEnde != -1)
        {
          szValue = szText.substring(nStart, nEnde);
          try
          {
            // Same default-charset-to-UTF-8 re-decode as for the title.
            szValue = new String(szValue.getBytes(),"UTF-8"); 
          }
          catch(Exception e)
          {
          }
        }
      }
    }
    return szValue;
  } // getStringValueForKey

  /**
   * Same lookup as getStringValueForKey; the text is converted by AgentCommunication.parseInt, and
   * a missing key or line end gives 0.
   */
  static int getIntValueForKey(String szText,String szKey)
  {
    int nValue = 0;

    if ( (szText != null) && (szText.length() > 0) &&
         (szKey != null) && (szKey.length() > 0) )
    {
      int nStart = szText.indexOf(szKey);
      if (nStart != -1)
      {
        nStart += szKey.length();
        int nEnde = szText.indexOf("\n", nStart);      // Zeilenende suchen
        if (nEnde != -1)
        {
          String szValue = szText.substring(nStart, nEnde);
          nValue = AgentCommunication.parseInt(szValue);
        }
      }
    }
    return nValue;
  } // getIntValueForKey

} // ImportPcFileJson
