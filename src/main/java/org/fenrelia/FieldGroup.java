/*
 * Holds one named group of RepoInputField entries with its level, occurrence count and the group
 * name stored in m_szRedefines. It resolves that name against a caller-supplied list of groups by
 * exact, case-sensitive match, taking the first hit.
 */
package org.fenrelia;

import java.util.ArrayList;

class FieldGroup
{
   String             m_szName     = "";
   int                m_nLevel     = 0;
   int                m_nMaxOccurs = 0;
   String             m_szRedefines= "";
   ArrayList<RepoInputField>
                      m_Fields     = new ArrayList<RepoInputField>();

   public FieldGroup( String                szName,
                      int                   nLevel,
                      String                szRedefines,
                      int                   nMaxOccurs )
   {
      m_szName      = szName;
      m_nLevel      = nLevel;
      m_szRedefines = szRedefines;
      m_nMaxOccurs  = nMaxOccurs;
   }

   /**
    * Resets every field to its initializer value and empties m_Fields in place, so any other
    * holder of that list also sees it emptied.
    */
   public void
   clear( )
   {
      m_szName = "";
      m_nLevel = 0;
      m_nMaxOccurs = 0;
      m_szRedefines = "";
      m_Fields.clear( );
   }

   public boolean
   redefines( String                        szRedefines )
   {
      return szRedefines.equals( m_szRedefines );
   }

   public String
   getNameOfFirstFieldInGroup(      )
   {
      String              szName = "";
      RepoInputField      field;

      // An empty group yields "" rather than null.
      if ( m_Fields.size( ) > 0 )
      {
         field = m_Fields.get( 0 );
         szName  = field.m_szFieldName;
      }
      return szName;
   }

   public FieldGroup
   getRedefinedGroup(   ArrayList<FieldGroup>
                                                FieldGroups )
   {
      FieldGroup        redefinedGroup = null;
      // Returns the first group whose name matches, or null if none does, including when the list
      // is empty.
      for ( FieldGroup fieldGroup : FieldGroups )
      {
         if ( fieldGroup.m_szName.equals( m_szRedefines ))
         {
            redefinedGroup = fieldGroup;
            break;
         }
      }
      return redefinedGroup;
   }

   /**
    * Repeats the search of getRedefinedGroup, but returns "" both when no group matches and when
    * the match has no fields, so callers cannot tell these cases apart.
    */
   public String
   getNameOfFirstFieldInRedefinedGroup( ArrayList<FieldGroup>
                                                FieldGroups    )
   {
      String              szName = "";
      for ( FieldGroup fieldGroup : FieldGroups )
      {
         if ( fieldGroup.m_szName.equals( m_szRedefines ))
         {
            szName = fieldGroup.getNameOfFirstFieldInGroup( );
            break;
         }
      }
      return szName;
   }
}
