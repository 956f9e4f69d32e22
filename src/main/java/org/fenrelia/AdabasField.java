/*
 * Describes one entry of an Adabas field definition, with predicates that classify the entry by
 * substrings of its type text. Static helpers scan a list of entries: two test flag bits to detect
 * multiple-value fields and periodic groups, and one looks up a format by a name cut to two
 * characters. For a null list each helper returns false or an empty string.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Defines an Adabas field
 */
class AdabasField {
    /**
     * The predicates below search this text by substring, so one value can satisfy several of
     * them; a type containing both "CONT" and "FIELD" makes isCont and isField true.
     */
    String m_szType = "";
    int  m_nLevel = 0;
    String m_szAdabasName = "";
    int  m_nAdabasLength = 0;
    int  m_nStartOffset = 0;
    String m_szAdabasFormat = "";
    String m_szAdabasFormatOriginal = "";
    String m_szFlags = "";
    String m_szParents = "";
    String m_szPredictName = "";
    String m_szPredictType = "";
    int  m_nPredictLength = 0;
    int  m_nPredictScale = 0;
    int  m_nOccurs = 0;
    /**
     * Bit 0x20 is tested by isMultipleFieldValueAvailable and bit 0x08 by
     * isPeriodicGroupAvailable.
     */
    int  m_nFlags = 0;
    int  m_nFlags2 = 0;
    int  m_nFlagsOrig = 0;
    boolean m_bDeleted = false;
    boolean m_bHasPredictInfo = false;
    boolean m_bIsGroupStart = false;
    boolean m_bIsGroupEnd = false;
    String m_EndOfGroupStartedByAdaname = "";

    public AdabasField() {
        super();
    }
    public boolean isField() {
        // The search is case-sensitive, so a lowercase type matches none of these predicates.
        return m_szType.contains("FIELD"); // FIELD, CONT-FIELD
    }
    public boolean isSuper() {
        return m_szType.contains("SUPER");
    }
    public boolean isCont() {
        return m_szType.contains("CONT");
    }
    public boolean isSub() {
        return m_szType.contains("SUB");
    }
    public boolean isHyper() {
        return m_szType.contains("HYPER");
    }
    
    /**
     * Check if multiple-field values are contained in the field array definition
     */
    public static boolean isMultipleFieldValueAvailable(ArrayList <AdabasField> listAdabasFields) {
        boolean bMultipleFieldValueAvailable = false;
        
        if (listAdabasFields != null) {
            for (AdabasField field : listAdabasFields) { 
                // Hyper entries are skipped even with the bit set, and the first match ends the
                // scan; for flags 0x24, 0x24 & 0x20 gives 0x20, which is above zero.
                if ((!field.isHyper()) && ((field.m_nFlags & 0x20) > 0)) { 
                     bMultipleFieldValueAvailable = true;
                     break;
                }
            }
        }
        return bMultipleFieldValueAvailable;
    }
    
    /**
     * Check if periodic group values are contained in the field array definition
     */
    public static boolean isPeriodicGroupAvailable(ArrayList <AdabasField> listAdabasFields) {
        boolean bPeriodicGroupAvailable = false;
        
        if (listAdabasFields != null) {
            for (AdabasField field : listAdabasFields) { 
                 // The two branches differ only in the format test, so a single space or an empty
                 // format qualifies, while a flagged entry with a format such as "A" does not.
                 // Super and hyper entries never count.
                 if ((((field.m_nFlags & 0x08) > 0) && (field.m_szAdabasFormat.equals(" ")) && (!field.isSuper()) && (!field.isHyper())) ||
                     (((field.m_nFlags & 0x08) > 0) && (field.m_szAdabasFormat.equals("")) && (!field.isSuper()) && (!field.isHyper())))
                 {
                     bPeriodicGroupAvailable = true;
                     break;
                 }                 
            }
        }
        return bPeriodicGroupAvailable;
    }
    
    /**
     * Return the Adabas format/type of a specific field via Adabas field-name string
     */
    public static String getTypeByAdaName(String parent, ArrayList <AdabasField>listAdabasFields) {
        // An empty result means either a null list or no matching name; callers cannot tell these
        // cases apart.
        String szType = ""; // undefined 
        
        if (listAdabasFields != null) {
            // The parent name must be non-null whenever the list is non-null, since its length is
            // read here; a longer name such as "AB1" is looked up as "AB".
            if (parent.length() > 2) {
                // reduce to 2
                parent = parent.substring(0, 2);
            }
            // The first match wins, so duplicate names yield the format of the earliest entry.
            for (AdabasField field : listAdabasFields) { 
                if (field.m_szAdabasName.equals(parent)) {
                    szType = field.m_szAdabasFormat; // type
                    break;
                }
            }
        }
        return szType;
    }
}
