/*
 * Holds one recorded change: a description, a code naming the changed object kind, and references
 * to the before and after objects.
 */
package org.fenrelia;

class ChangeObject {

    // Constants
    final static int CHANGE_OBJECT_NONE = 0;
    final static int CHANGE_OBJECT_INPUTTABLE = 1;
    final static int CHANGE_OBJECT_OUTPUTTABLE = 2;


    // Members
    String m_szDescription = "";
    int m_nObjectToChange = CHANGE_OBJECT_NONE;
    Object m_ObjectBefore = null;
    Object m_ObjectAfter = null;

    public ChangeObject(){
    }
}
