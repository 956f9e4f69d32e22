package org.fenrelia;

/**
 * Visible only inside org.fenrelia, and holds nothing but a field name.
 */
class XDBDField
{
   String szFieldName;
}
