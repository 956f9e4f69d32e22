/*
 * Turns a JSON schema description of a MongoDB collection into the importer's table metadata in
 * two passes that share static state. doTest parses the content, fills in a collection name if
 * none is configured, and walks fields, arrays and documents through readDocument and readArray,
 * which append terminated text blocks to g_szResult and number fields with g_nFieldNumber.
 * GetList_TableStructure must run afterwards: it parses the blocks into MongodbEntry objects,
 * numbers duplicate names, and builds input fields, output fields, linkages and sub tables on the
 * given ImportTableStructure, tracking open arrays on small stacks.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ImportPcFileMongodb
{
  /**
   * Terminator appended to every block written to g_szResult; getNextBlock splits the text on it
   * again in GetList_TableStructure.
   */
  final static String STR_MOBGODB_BLOCK_END = "=====\n";

  static String g_szTablename = "";
  /**
   * Block text built during doTest and consumed by GetList_TableStructure. A primitive field block
   * holds the lines 'fieldname: price', 'fieldlength: 8', 'fieldtype: 10482', 'fieldsequencenr: 3'
   * and 'parent: ', followed by the terminator.
   */
  static String g_szResult = "";
  /**
   * Next field sequence number, reset to 1 by init and taken with a post-increment for each
   * emitted field. Documents reserve a number before their sub fields and later compute their
   * length from how far the counter moved.
   */
  static int g_nFieldNumber = 1;
  /**
   * Length marker for fields whose size is not known: mixed types, empty arrays, and string-like
   * types without samples. GetList_TableStructure turns any negative length into its absolute
   * value raised to the configured default, so -1 ends up as the default, for example 100.
   */
  static int g_nStringLength = -1;
  /**
   * Maximum occurrences per sub table. GetList_TableStructure overwrites it from
   * Agent_File_MongoDb_Array_Occurrence when that property is non-empty; otherwise the previous
   * value stays.
   */
  static int g_nMaxOccurs = 5;
  /**
   * One entry per parsed block, in block order; GetList_TableStructure clears and refills it
   * through analyzeBlock.
   */
  static ArrayList<MongodbEntry> g_MongoDbEntries;
  static ArrayList<StructureEntry> g_StructureEntries;
  /**
   * Set by readDocument when an object carries both fields and count; doTest returns it as the
   * hint that the input really is this schema format.
   */
  static boolean g_bFieldsCountFound = false;

  /**
   * Read from Import_Verbose in doTest; when set, field JSON, names, types and found key values
   * are echoed to standard output.
   */
  static boolean g_bVerbose = false;

  static
  {
    g_MongoDbEntries = new ArrayList<MongodbEntry>();
    g_StructureEntries = new ArrayList<StructureEntry>();
  }

  /**
   * Resets the per-run parse state before a new schema is walked. g_MongoDbEntries, g_szTablename
   * and g_nMaxOccurs are not touched here; the entry list is cleared in GetList_TableStructure
   * instead.
   */
  static void init()
  {
    g_StructureEntries = new ArrayList<StructureEntry>();
    g_nFieldNumber = 1;
    g_szResult = "";
    g_bFieldsCountFound = false;
  }

  // In: complete MongoDB data
  // Out: true if a fields/count structure was found; field blocks are collected in g_szResult
  static boolean doTest(
      ImportPcFile importPcFile)
  {
    importPcFile.traceLine("Testing for MongoDB ...");

    // Must run before parsing so that block text and sequence numbers from an earlier test do not
    // leak into this run's g_szResult.
    init();

    // Only 'Y', in either letter case, turns verbose output on; the property defaults to 'N'.
    g_bVerbose = importPcFile.m_ImportProps.getProperty("Import_Verbose", "N").toUpperCase().equals("Y");
    // prepareSourceData returns the content unchanged, so the raw file text is what gets parsed.
    String szSource = prepareSourceData(importPcFile, importPcFile.m_szFileContent);

    JSONObject obj = null;

    try
    {
      // A root value that is not a JSON object makes the cast throw, and the catch below reports
      // it. Parse failures and non-object roots both leave obj null, so doTest then returns the
      // false flag that init set.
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
      // A configured table name wins. Only when Agent_File_MongoDb_TableName is absent or empty is
      // a name derived, from the schema title or else from the file name, and stored back into the
      // properties.
      String szTableName = importPcFile.m_ImportProps.getProperty("Agent_File_MongoDb_TableName");

      if (szTableName == null || szTableName.length() == 0)
      {
        // A missing title leaves null here. getBytes below then throws, the empty catch swallows
        // it, and the null check sends control to the file-name fallback.
        g_szTablename = (String) obj.get("title");

        try
        {
          // Re-decodes the title's default-charset bytes as UTF-8; any exception keeps the current
          // value.
          g_szTablename = new String(g_szTablename.getBytes(), "UTF-8");
        }
        catch (Exception e)
        {
        }

        if (g_szTablename != null && g_szTablename.length() != 0)
        {
          importPcFile.m_ImportProps.put("Agent_File_MongoDb_TableName", g_szTablename);
        }
        else
        {
          // Derives 'database.collection' from the file name. 'C:\data\shop.orders.json' becomes
          // 'shop.orders.json', then 'shop.orders', which already has a dot and is kept.
          // 'C:\data\orders.json' ends as 'orders' and gets the prefix, giving
          // 'Databasename.orders'.
          String szPcFile = (String) importPcFile.m_ImportProps.get("Agent_File_Filename");
          // Only backslash separators are recognised as path boundaries.
          int nPos = szPcFile.lastIndexOf('\\');

          if (nPos != (-1))
            szPcFile = szPcFile.substring(nPos + 1);

          nPos = szPcFile.lastIndexOf('.');

          if (nPos != (-1))
            szPcFile = szPcFile.substring(0, nPos);

          // We need database name also...
          nPos = szPcFile.lastIndexOf('.');

          if (nPos == (-1))
          {
            // Deliver some sample name
            szPcFile = "Databasename." + szPcFile;
          }

          // If there is no name, for sure we have to mark it somehow
          if (szPcFile.length() == 0)
            szPcFile = "Databasename.Collectionname";

          importPcFile.m_ImportProps.put("Agent_File_MongoDb_TableName", szPcFile );
        }
      }

      String szOldResult = "";
      // The root object is read with no parent and an empty document name, so no document header
      // is written for it. Any structural error that readDocument reports makes doTest return
      // false, even if fields and count were found.
      if (readDocument(obj, "", szOldResult) != 0)
        return false;
    }

    // Each readDocument call resets g_bFieldsCountFound before checking its own object. The value
    // returned is therefore the one left by the most recent call, which may be a nested document.
    return g_bFieldsCountFound;
  }

  /**
   * Writes blocks for each entry of obj's fields array, recursing into documents through itself
   * and into arrays through readArray. Returns 0 on success, or -1 after printing a critical
   * error, which callers pass straight up. szParentName goes into each block's parent line, and a
   * non-empty szDocument first emits a document header. An object lacking fields or count is not
   * an error: it returns 0 and writes nothing.
   */
  static int readDocument(JSONObject obj,
                          String szParentName,
                          String szDocument)
  {
    JSONArray fields = null;
    long count = -1;

    // Cleared on every call, nested ones included, so an early return below leaves it false for
    // doTest to see.
    g_bFieldsCountFound = false;

    try
    {
      fields = (JSONArray) obj.get("fields");
      // json-simple yields whole numbers as Long, so the cast succeeds for an integer count. A
      // missing count makes the unboxing throw; that is caught and leaves count at -1.
      count = (Long)obj.get("count");
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
    }

    // Only the presence of count matters; its value is not used further here.
    if (fields == null || count == -1)
      return 0;

    // Mark to the outside world, that this MongoDB has really fields count specification,
    // this is probably the most important hint, that this is really MongoDB !
    g_bFieldsCountFound = true;

    // The header goes in before the document's own fields, so in g_szResult it precedes the sub
    // field blocks and the closing document field block that the caller writes afterwards.
    if (szDocument != null && szDocument.length() > 0)
    {
      String szTemp = String.format("document\nname: %s\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szDocument, szParentName);
      g_szResult += szTemp;
    }

    // Fields are written in list order and take sequence numbers in that order. Block order in
    // g_szResult therefore follows the schema's field order, except that a document's own field
    // block follows its sub fields.
    for (int nFieldNr = 0; nFieldNr < fields.size(); nFieldNr++)
    {
      JSONObject field = (JSONObject) fields.get(nFieldNr);

      String szInfo = field.toString();

      if (g_bVerbose)
        System.out.println(szInfo);

      String szFieldName = "";  // Needs to be set for later
      String szType = "";       // ditto

      // Iterate key/value in field, we need to know more.

      Set<String> setKeys = field.keySet();

      if (setKeys != null)
      {
        // Key lookup ignores case, so 'Name' or 'NAME' also match.
        Object objTemp = findKeyInFieldCase(field, "name");

        if (objTemp == null)
        {
          System.out.println("ImportMongodb: critical error - found field without name.");
          return -1;
        }

        szFieldName = (String) objTemp;

        if (g_bVerbose)
          System.out.println("Fieldname: " + szFieldName);

        objTemp = findKeyInFieldCase(field, "type");

        if (objTemp == null)
        {
          System.out.println(String.format("ImportMongodb: critical error - found field '%s' without type.", szFieldName));
          return -1;
        }

        // For a list value only the array view is non-null, and for an object only the object
        // view. For a string both are null, because each helper returns null when its cast fails.
        JSONArray TypeAsArray = json_as_array(objTemp);
        JSONObject TypeAsObj = json_as_object(objTemp);

        if (TypeAsObj != null)
        {
          System.out.println(String.format("ImportMongodb: critical error - Type needs to be a string or array, no other options are valid (field: %s).", szFieldName));
          return -1;
        }

        if (TypeAsArray != null)
        {
          // "type" : [ "<bson-type-name>", "<bson-type-name>", ... ],
          // the details of each type are found in "types"
          if (g_bVerbose)
            System.out.println("Type is an array");

          // Classifies the union. Array, document/object and null/undefined are counted
          // separately; anything else counts as a primitive, and szLastType keeps the last
          // primitive name seen.
          String szLastType = "";
          int nObjects = 0;
          int nArrays = 0;
          int nNulls = 0;
          int nPrimitives = 0;

          for (int nTypeNr = 0; nTypeNr < TypeAsArray.size(); nTypeNr++)
          {
            szType = (String) TypeAsArray.get(nTypeNr);

            if (g_bVerbose)
              System.out.println(szType);

            if (szType.equalsIgnoreCase("array"))
              nArrays++;
            else if (szType.equalsIgnoreCase("document") || szType.equalsIgnoreCase("object"))
              nObjects++;
            else if (szType.equalsIgnoreCase("null") || szType.equalsIgnoreCase("undefined"))
              nNulls++;
            else
            {
              nPrimitives++;
              szLastType = szType;
            }
          }

          // ['string', 'null'] passes, with one primitive and one null. ['array', 'string'] and
          // ['document', 'array'] are rejected here.
          if ((nPrimitives > 0 && nArrays > 0) || (nPrimitives > 0 && nObjects > 0) || (nObjects > 0 && nArrays > 0))
          {
            System.out.println("ImportMongodb: critical error - Arrays or objects can only be in a union with null. Unions mixing those types with each other or primitive types are currently not supported.");
            return -1;
          }

          if (nArrays > 1 || nObjects > 1)
          {
            System.out.println("ImportMongodb: critical error - Unions of multiple types of arrays or documents are not supported.");
            return -1;
          }

          if (nNulls > 0)
            nNulls = 1;   // Only mark existance of at least one null: XOR bit in type

          // Array union: the count field gets the null bit, so ['array', 'null'] gives type 10021
          // for the _CT field.
          if (nArrays > 0)
          {
            int nFound = 0;

            // The _CT count field is written before the subtable header that readArray emits. This
            // lets GetList_TableStructure push it on its depends-on stack before it meets the sub
            // table.
            String szTemp = String.format("fieldname: %s_CT\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 1, 10020+nNulls, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;

            // Find array fields ...
            Object objTypes = findKeyInFieldCase(field, "types");
            // The array's own description is the first types entry whose bsonType is array; its
            // nested types list then describes the items.
            JSONArray typesArray = json_as_array(objTypes);

            JSONObject type = null;

            for (int nTypeNr = 0; nTypeNr < typesArray.size(); nTypeNr++)
            {
              type = (JSONObject) typesArray.get(nTypeNr);

              Object objBsonType = findKeyInFieldCase(type, "bsonType");

              if (objBsonType != null)
              {
                if (((String) objBsonType).equalsIgnoreCase("array"))
                {
                  nFound = 1;
                  break;
                }
              }
            }

            if (nFound == 0)
            {
              System.out.println("ImportMongodb: critical error - Malformed array description.");
              return -1;
            }

            // The loop breaks right after the match, so type still refers to the array entry here.
            Object objTypesInType = findKeyInFieldCase(type, "types");

            if (objTypesInType != null)
            {
              // The field name serves as both sub table name and parent, so every block readArray
              // writes is named after the array and carries it as parent.
              if (readArray((JSONArray) objTypesInType, szFieldName, szFieldName) != 0)
                return -1;
            }
            else
            {
              System.out.println("ImportMongodb: critical error - Malformed array description.");
              return -1;
            }
          }   // if (nArrays > 0)
          else
          {
            // Without an array, the counts decide the branch: one document, several primitives, or
            // exactly one primitive. A union holding only null or undefined, or an empty one,
            // matches none of them and writes no block for the field.
            if (nObjects > 0)
            {
              // The number is reserved before recursing, so the document keeps a lower sequence
              // number than its sub fields although its block is written after them.
              int nFn = g_nFieldNumber++;
              int nFound = 0;

              // Find fields in "types" array ...
              Object objTypes = findKeyInFieldCase(field, "types");
              JSONArray typesArray = json_as_array(objTypes);

              JSONObject type = null;

              for (int nTypeNr = 0; nTypeNr < typesArray.size(); nTypeNr++)
              {
                type = (JSONObject) typesArray.get(nTypeNr);

                Object objBsonType = findKeyInFieldCase(type, "bsonType");

                if (objBsonType != null)
                {
                  if (((String) objBsonType).equalsIgnoreCase("document") || ((String) objBsonType).equalsIgnoreCase("object"))
                  {
                    nFound = 1;
                    break;
                  }
                }
              }

              if (nFound == 0)
              {
                System.out.println("ImportMongodb: critical error - Malformed document description.");
                return -1;
              }

              // The recursive call writes a header named after the field. The sub fields it writes
              // carry the enclosing parent name, not the document name.
              Object objFieldsInType = findKeyInFieldCase(type, "fields");

              if (objFieldsInType != null)
              {
                // Only one document is possible

                if (readDocument(type, szParentName, szFieldName) != 0)
                  return -1;

                // The length is the number of sequence numbers used by the sub fields. With nFn 4
                // and three primitive sub fields taking 5, 6 and 7, g_nFieldNumber ends at 8 and
                // the length is 8 - 1 - 4 = 3. Nested _CT fields and reserved document numbers
                // count too. The type stays 10010 even when the union contained null.
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, g_nFieldNumber - 1 - nFn, 10010, nFn, szParentName);
                g_szResult += szTemp;
              }
              else
              {
                System.out.println("ImportMongodb: critical error - Malformed document description.");
                return -1;
              }
            } // if (nObjects > 0)
            else if (nPrimitives > 1)
            {
              // Several primitive types in one union are stored as a single mixed field: type
              // 10050 plus the null bit, with the unknown-length marker.
              String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, g_nStringLength, 10050 + nNulls, g_nFieldNumber++, szParentName);
              g_szResult += szTemp;
            }
            else if (nPrimitives == 1)
            {
              // One primitive type. Fixed lengths are set here: 12 for objectid, 16 for
              // decimal128, 8 for double and int64, 4 for int32, 1 for bool, 23 for date and 19
              // for timestamp. String-like types take a negative sample length from
              // findValueMaxLength.
              if (szLastType.equalsIgnoreCase("objectid"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 12, 10100 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("string"))
              {
                // Sample strings 'ab' and 'xyz' give -3. GetList_TableStructure later raises that
                // to the default string length if the default is larger.
                int nMaxLength = findValueMaxLength(field, "string", null);

                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10448 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("decimal128"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 16, 10484 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("binData") || szLastType.equalsIgnoreCase("binary"))
              {
                int nMaxLength = findValueMaxLength(field, "binData", "binary");

                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10908 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("double"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 8, 10482 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("bool") || szLastType.equalsIgnoreCase("boolean"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 1, 10090 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("date"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 23, 10392 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("regex") || szLastType.equalsIgnoreCase("regexp"))
              {
                int nMaxLength = findValueMaxLength(field, "regex", "regexp");

                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10914 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("javascript") || szLastType.equalsIgnoreCase("code"))
              {
                int nMaxLength = findValueMaxLength(field, "javascript", "code");

                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10916 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("symbol"))
              {
                int nMaxLength = findValueMaxLength(field, "symbol", null);

                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10918 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("int32") || szLastType.equalsIgnoreCase("int"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 4, 10496 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("int64") || szLastType.equalsIgnoreCase("long"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 8, 10492 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else if (szLastType.equalsIgnoreCase("timestamp"))
              {
                String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 19, 10394 + nNulls, g_nFieldNumber++, szParentName);
                g_szResult += szTemp;
              }
              else
              {
                System.out.println(String.format("ImportMongodb: critical error - Type %s not supported.", szLastType));
                return -1;
              }
            }
          }
        }  // if (TypeAsArray != null)
        else
        {
          if (g_bVerbose)
            System.out.println("Type is a string");

          // A plain string type follows the same paths as the union branch, but every type code is
          // written without the null bit.
          szType = (String) objTemp;

          if (szType.equalsIgnoreCase("array"))
          {
            int nFound = 0;

            // Same _CT count field as for an array union, but without the null bit it is always
            // 10020.
            String szTemp = String.format("fieldname: %s_CT\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 1, 10020, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;

            // Find array fields ...
            Object objTypes = findKeyInFieldCase(field, "types");
            JSONArray typesArray = json_as_array(objTypes);

            JSONObject type = null;

            for (int nTypeNr = 0; nTypeNr < typesArray.size(); nTypeNr++)
            {
              type = (JSONObject) typesArray.get(nTypeNr);

              Object objBsonType = findKeyInFieldCase(type, "bsonType");

              if (objBsonType != null)
              {
                if (((String) objBsonType).equalsIgnoreCase("array"))
                {
                  nFound = 1;
                  break;
                }
              }
            }

            if (nFound == 0)
            {
              System.out.println("ImportMongodb: critical error - Malformed array description.");
              return -1;
            }

            Object objTypesInType = findKeyInFieldCase(type, "types");

            if (objTypesInType != null)
            {
              if (readArray((JSONArray) objTypesInType, szFieldName, szFieldName) != 0)
                return -1;
            }
            else
            {
              System.out.println("ImportMongodb: critical error - Malformed array description.");
              return -1;
            }
          }   // if (szType.equalsIgnoreCase("array"))
          else if (szType.equalsIgnoreCase("document") || szType.equalsIgnoreCase("object"))
          {
            // Reserved before recursing, as in the union branch; the document length below is
            // computed the same way.
            int nFn = g_nFieldNumber++;
            int nFound = 0;

            // Find fields in "types" array ...
            Object objTypes = findKeyInFieldCase(field, "types");
            JSONArray typesArray = json_as_array(objTypes);

            JSONObject type = null;

            for (int nTypeNr = 0; nTypeNr < typesArray.size(); nTypeNr++)
            {
              type = (JSONObject) typesArray.get(nTypeNr);

              Object objBsonType = findKeyInFieldCase(type, "bsonType");

              if (objBsonType != null)
              {
                if (((String) objBsonType).equalsIgnoreCase("document") || ((String) objBsonType).equalsIgnoreCase("object"))
                {
                  nFound = 1;
                  break;
                }
              }
            }

            if (nFound == 0)
            {
              System.out.println("ImportMongodb: critical error - Malformed document description.");
              return -1;
            }

            Object objFieldsInType = findKeyInFieldCase(type, "fields");

            if (objFieldsInType != null)
            {
              // The recursive call writes a header named after the field and then the sub fields.
              // A failure anywhere below aborts this whole call with -1.
              if (readDocument(type, szParentName, szFieldName) != 0)
                return -1;

              // The document entry follows its sub fields, its length is the number of sub fields
              String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, g_nFieldNumber - 1 - nFn, 10010, nFn, szParentName);
              g_szResult += szTemp;
            }
            else
            {
              System.out.println("ImportMongodb: critical error - Malformed document description.");
              return -1;
            }
          }
          else if (szType.equalsIgnoreCase("objectid"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 12, 10100, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("string"))
          {
            int nMaxLength = findValueMaxLength(field, "string", null);

            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10448, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("symbol"))
          {
            int nMaxLength = findValueMaxLength(field, "symbol", null);

            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10918, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("decimal128"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 16, 10484, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("binData") || szType.equalsIgnoreCase("binary"))
          {
            int nMaxLength = findValueMaxLength(field, "binData", "binary");

            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10908, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("double"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 8, 10482, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("bool") || szType.equalsIgnoreCase("boolean"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 1, 10090, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("date"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 23, 10392, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("regex") || szType.equalsIgnoreCase("regexp"))
          {
            int nMaxLength = findValueMaxLength(field, "regex", "regexp");

            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10914, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("javascript") || szType.equalsIgnoreCase("code"))
          {
            int nMaxLength = findValueMaxLength(field, "javascript", "code");

            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, nMaxLength, 10916, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("int32") || szType.equalsIgnoreCase("int"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 4, 10496, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("int64") || szType.equalsIgnoreCase("long"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 8, 10492, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else if (szType.equalsIgnoreCase("timestamp"))
          {
            String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szFieldName, 19, 10394, g_nFieldNumber++, szParentName);
            g_szResult += szTemp;
          }
          else
          {
            // An unknown type name stops the whole walk, and doTest then returns false. Blocks
            // already appended stay in g_szResult.
            System.out.println(String.format("ImportMongodb: critical error - Type %s not supported.", szType));
            return -1;
          }
        }
      } // if (setKeys != null)
    } // for (int nFieldNr = 0; nFieldNr < fields.size(); ...)

    return 0;
  } // Search and translate into local structure

  /**
   * Describes an array's items from its types list. It writes a subtable header, checks the item
   * types with the same union rules as readDocument, then writes either a document through
   * readDocument or a single item field. Blocks here are named after szParentName. Returns 0 or -1
   * like readDocument.
   */
  static int readArray(JSONArray fields, String szArrayName, String szParentName)
  {
    if (szArrayName != null && szArrayName.length() > 0)
    {
      String szTemp = String.format("subtable\nname: %s\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szArrayName, szParentName);
      g_szResult += szTemp;
    }

    // A null list still leaves the subtable header in g_szResult and counts as success.
    if (fields == null)
      return 0;

    int nObjects = 0;
    int nArrays = 0;
    int nPrimitives = 0;
    int nNulls = 0;

    int nFieldNr = 0;   // Loop variable for array AND/OR object iteration
    String szLastType = "";

    JSONObject field = null;

    for (nFieldNr = 0; nFieldNr < fields.size(); nFieldNr++)
    {
      field = (JSONObject) fields.get(nFieldNr);

      String szInfo = field.toString();

      if (g_bVerbose)
        System.out.println(szInfo);

      // Item entries without a bsonType are counted in no category.
      Object objBsonType = findKeyInFieldCase(field, "bsonType");

      if (objBsonType != null)
      {
        String szType = (String) objBsonType;

        if (szType.equalsIgnoreCase("array"))
          nArrays++;
        else if (szType.equalsIgnoreCase("document") || szType.equalsIgnoreCase("object"))
          nObjects++;
        else if (szType.equalsIgnoreCase("null") || szType.equalsIgnoreCase("undefined"))
          nNulls++;
        else
        {
          nPrimitives++;
          szLastType = szType;
        }
      }
    }

    if ((nPrimitives > 0 && nArrays > 0) || (nPrimitives > 0 && nObjects > 0) || (nObjects > 0 && nArrays > 0))
    {
      System.out.println("ImportMongodb: critical error - Arrays or objects can only be in a union with null. Unions mixing those types with each other or primitive types are currently not supported.");
      return -1;
    }

    if (nArrays > 1 || nObjects > 1)
    {
      System.out.println("ImportMongodb: critical error - Unions of multiple types of arrays or documents are not supported.");
      return -1;
    }

    if (nNulls > 0)
      nNulls = 1;   // Only mark existance of at least one null: XOR bit in type

    // Nested arrays are rejected after the union checks, so an items list of just ['array'] ends
    // here with -1.
    if (nArrays > 0)
    {
      System.out.println("ImportMongodb: critical error - Arrays in arrays are not supported, needs at least a document layer between.");
      return -1;
    }

    if (nObjects > 0)
    {
      // Reserved before readDocument for the same reason as in readDocument: the document block
      // follows its sub fields but keeps the lower number.
      int nFn = g_nFieldNumber++;
      int nFound = 0;

      // Find fields in "types" array ...
      for (nFieldNr = 0; nFieldNr < fields.size(); nFieldNr++)
      {
        field = (JSONObject) fields.get(nFieldNr);

        String szInfo = field.toString();

        if (g_bVerbose)
          System.out.println(szInfo);

        Object objBsonType = findKeyInFieldCase(field, "bsonType");

        if (((String) objBsonType).equalsIgnoreCase("document") || ((String) objBsonType).equalsIgnoreCase("object"))
        {
          nFound = 1;
          break;
        }
      }

      if (nFound == 0)
      {
        System.out.println("ImportMongodb: critical error - No document found in types array but type document in type array.");
        return -1;
      }

      // After the search loop, field refers to the document entry, and readDocument walks that
      // entry's own fields list.
      Object objFieldsInField = findKeyInFieldCase(field, "fields");

      if (objFieldsInField != null)
      {
        // Only one document is possible

        if (readDocument(field, szParentName, szParentName) != 0)
          return -1;

        // Unlike the document branches in readDocument, this field keeps the null bit, so
        // document-or-null items give 10011. The header readDocument wrote has the same name as
        // the subtable header, which lets GetList_TableStructure skip it.
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, g_nFieldNumber - 1 - nFn, 10010 + nNulls, nFn, szParentName);
        g_szResult += szTemp;
      }
      else
      {
        System.out.println("ImportMongodb: critical error - Malformed document description.");
        return -1;
      }
    } // if SzType "document" or "object"
    else if (nPrimitives > 1)
    {
      // Mixed item types become one mixed field named after the array.
      String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, g_nStringLength, 10050 + nNulls, g_nFieldNumber++, szParentName);
      g_szResult += szTemp;
    }
    else if (nPrimitives == 0)
    {
      // Arrays without any item whatsoever are in mongodb allowed
      String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, g_nStringLength, 10002, g_nFieldNumber++, szParentName);
      // An empty types list, or one holding only null or undefined items, ends here. It gets type
      // 10002, without the null bit, and the unknown-length marker; GetList_TableStructure maps it
      // to output type 0.
      g_szResult += szTemp;
    }
    else if (nPrimitives == 1)
    {
      // A single primitive item type writes one field named after the array, directly after the
      // subtable header. GetList_TableStructure relies on that adjacency to close the sub table
      // again.
      if (szLastType.equalsIgnoreCase("objectid"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 12, 10100 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("string"))
      {
        int nMaxLength = findValueMaxLength(field, "string", null);
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, nMaxLength, 10448 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("symbol"))
      {
        int nMaxLength = findValueMaxLength(field, "symbol", null);
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, nMaxLength, 10918 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("decimal128"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 16, 10484 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("binData") || szLastType.equalsIgnoreCase("binary"))
      {
        int nMaxLength = findValueMaxLength(field, "binData", "binary");

        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, nMaxLength, 10908 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("double"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 8, 10482 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("bool") || szLastType.equalsIgnoreCase("boolean"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 1, 10090 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("date"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 23, 10392 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("regex") || szLastType.equalsIgnoreCase("regexp"))
      {
        int nMaxLength = findValueMaxLength(field, "regex", "regexp");

        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, nMaxLength, 10914 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("javascript") || szLastType.equalsIgnoreCase("code"))
      {
        int nMaxLength = findValueMaxLength(field, "javascript", "code");

        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, nMaxLength, 10916 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("int32") || szLastType.equalsIgnoreCase("int"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 4, 10496 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("int64") || szLastType.equalsIgnoreCase("long"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 8, 10492 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else if (szLastType.equalsIgnoreCase("timestamp"))
      {
        String szTemp = String.format("fieldname: %s\nfieldlength: %d\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_MOBGODB_BLOCK_END, szParentName, 19, 10394 + nNulls, g_nFieldNumber++, szParentName);
        g_szResult += szTemp;
      }
      else
      {
        System.out.println(String.format("ImportMongodb: critical error - Type %s not supported.", szLastType));
        return -1;
      }
    }// for simple arrays in arrays

    return 0;
  }

  // Returns the negated maximum length of the sample values, or g_nStringLength if none found
  static int findValueMaxLength(JSONObject field, String szBsonType1, String szBsonType2)
  {
    int nMaxLength = 0;
    int nLength = 0;

    // A missing first type name returns the unknown-length marker without looking at any samples.
    if (szBsonType1 == null || szBsonType1.length() == 0)
      return g_nStringLength;

    Object objTypes = findKeyInFieldCase(field, "types");
    JSONArray typesArray = json_as_array(objTypes);

    // An array item entry carries its bsonType and values itself, without a "types" list
    if (typesArray == null)
    {
      typesArray = new JSONArray();
      typesArray.add(field);
    }

    JSONObject type = null;

    // Only the first entry whose bsonType matches either name is read; the break below stops the
    // search there.
    for (int nTypeNr = 0; nTypeNr < typesArray.size(); nTypeNr++)
    {
      type = (JSONObject) typesArray.get(nTypeNr);

      Object objBsonType = findKeyInFieldCase(type, "bsonType");

      if (objBsonType != null)
      {
        // Case-insensitive match against either alias, for example binData or binary. A null or
        // empty second name compares against the first only.
        if (((String) objBsonType).equalsIgnoreCase(szBsonType1) || (szBsonType2 != null && szBsonType2.length() != 0 && ((String) objBsonType).equalsIgnoreCase(szBsonType2)))
        {
          Object objValues = findKeyInFieldCase(type, "values");
          JSONArray valuesArray = json_as_array(objValues);
          Object value = null;

          for (int nValueNr = 0; nValueNr < valuesArray.size(); nValueNr++)
          {
            value = valuesArray.get(nValueNr);

            JSONArray valueAsArray = json_as_array(value);
            JSONObject valueAsObject = json_as_object(value);

            // Nested arrays or objects among the samples count as length 0, so they never raise
            // the maximum.
            if (valueAsArray == null && valueAsObject == null)
            {
              String szValue = (String) value;
              nLength = szValue.length();
            }
            else
              nLength = 0;

            if (nLength > nMaxLength)
              nMaxLength = nLength;
          }

          break;
        }
      }
    }

    // When no sample string is longer than zero characters there is no usable length, so the
    // marker is returned instead of 0.
    if (nMaxLength == 0)
      return g_nStringLength;

    // Negated so that GetList_TableStructure can tell sample-derived lengths from fixed ones. For
    // samples 'ab' and 'xyz' the result is -3.
    return -nMaxLength;
  }

  /**
   * Second pass after doTest. It rebuilds g_MongoDbEntries from g_szResult, renames duplicate
   * field names, and fills Table with input fields, input field tables, output fields, linkages
   * and sub table structures, closing sub tables as their end entries arrive. Output behaviour
   * follows the import properties and the configured output target. Returns the last analyzeBlock
   * result, which is 0.
   */
  static int GetList_TableStructure(
      ImportPcFile importPcFile,
      ImportTableStructure Table)
  {
    int nRc = 0;

    importPcFile.traceLine("Evaluating MongoDB ...");

    // Works on a local copy of the text; g_szResult itself is left intact.
    String szSource = g_szResult;
    g_StructureEntries.clear();
    g_MongoDbEntries.clear();

    LinesStruct BS;

    // Each pass cuts one terminated block off the front and records it as a MongodbEntry, keeping
    // the order in which the blocks were written.
    while (szSource.length() > 0)
    {
      BS = getNextBlock(szSource, true);
      String szActBlock = BS.m_szActualLine;
      szSource = BS.m_szRestWithoutActualLine;

      if (szActBlock.length() == 0)
        break;

      importPcFile.traceLine(String.format("ImportMongoDB: Analysing block: %s\n", szActBlock.replace("\n", ",")));

      nRc = analyzeBlock(szActBlock);
    }

    // Have fields with equal names?
    int nEntries = g_MongoDbEntries.size();
    int nRun1 = 0;

    // Renaming needs two or more entries. The pair loop compares each field entry with every later
    // one.
    if (nEntries > 1)
    {
      for (nRun1 = 0; nRun1 < nEntries; nRun1++)
      {
        MongodbEntry entry1 = g_MongoDbEntries.get(nRun1);

        if (entry1.cFieldOrSubtable == 'F')
        {
          // The counter starts at 2 because the first occurrence gets _001 afterwards. Three
          // fields named "a" become a_001, a_002 and a_003, with szJsonName "a" keeping the name.
          // A single "a" stays unchanged, and later document entries (10010, 10011) and array
          // counts (10020, 10021) are never renamed.
          int nCounter = 2;
          int nRun2 = nRun1 + 1;

          for (nRun2 = nRun1 + 1; nRun2 < nEntries; nRun2++)
          {
            MongodbEntry entry2 = g_MongoDbEntries.get(nRun2);

            if (entry2.cFieldOrSubtable == 'F')
            {
              // Differ in type?
              if (entry2.nFieldType != 10010 && entry2.nFieldType != 10011 && entry2.nFieldType != 10020 && entry2.nFieldType != 10021)  // document or array count
              {
                // No - equality of names?
                if (entry1.szName.equals(entry2.szName))
                {
                  // Yes - number the later occurences

                  String szTemp = String.format("_%03d", nCounter++);

                  // szName allways :
                  // - json name next
                  // - in RepoInputField as name, and linkage as well.
                  entry2.szJsonName = entry2.szName;
                  entry2.szName += szTemp;
                }
              }
            }
          }   // for (nRun2 = nRun1 + 1; nRun2 < nEntries; nRun2++) - inner loop

          // If got at least one other name, mark the first occurence with _001
          if (nCounter > 2)
          {
            entry1.szJsonName = entry1.szName;
            entry1.szName += "_001";
          }
        }
      }
    } // Have more than 1 element

    // Ok, now collect the information in the metadata structures

    String szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
    String szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
    String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");
    // Both properties are read as strings. Occurrences default to '5', and the default string
    // length to '100', which becomes the floor for sample-derived lengths.
    String szOccurrence = importPcFile.m_ImportProps.getProperty("Agent_File_MongoDb_Array_Occurrence", "5");
    String szDefaultLength = importPcFile.m_ImportProps.getProperty("Agent_File_MongoDb_String_Defaultlength", "100");
    int nStringLength = AgentCommunication.parseInt(szDefaultLength);

    boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(
        szGroupId,
        "",
        szOutputTargetName,
        TimeStamp.getNowUTC());
    boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(
        szGroupId,
        "",
        szOutputTargetName,
        TimeStamp.getNowUTC());

    boolean bIsHostOutput = false,
        bPostgresArrayTypes = false;

    // PostgreSQL array types are enabled only when OutputObject_PostgresArrayTypes is 'Y', in
    // either case.
    bPostgresArrayTypes = importPcFile.m_ImportProps.getProperty("OutputObject_PostgresArrayTypes","N").equalsIgnoreCase("Y");

    // Output counts as host output when only objects are requested ('O') or the target is not
    // relational. Host and big data targets keep array fields in the main structure, marked with
    // their table, instead of moving them into sub tables.
    if (szObjectsToCreate.equals("O") || !bIsRDBSTarget)
      bIsHostOutput = true;

    // Fixed-size stacks for the open sub tables and their structures, the _CT fields waiting for
    // their sub table, and the PostgreSQL dimension strings. Each holds at most 20 entries, which
    // bounds the nesting depth.
    String[] szSubTablesStack = new String[20];
    ImportSubTableStructure subStructures[] = new ImportSubTableStructure[20];
    int nSubTablesStackCounter = 0;

    String[] szDependsOnStack = new String[20];
    int nDependsOnStackCounter = 0;

    String[] szPgDimStack = new String[20];
    int nPgDimStackCounter = 0;

    int i;
    for (i = 0; i < 20; i++)
      subStructures[i] = null;

    // An empty occurrence property keeps the earlier g_nMaxOccurs, initially 5.
    if (szOccurrence != null)
    {
      if (szOccurrence.length() > 0)
        g_nMaxOccurs = AgentCommunication.parseInt(szOccurrence);
    }

    int nEntry = 0;

    // Entries are processed strictly in block order, because the stacks depend on it. A _CT field
    // precedes its subtable entry, and a sub table ends either at the item field right after it or
    // at the document field carrying its name.
    for (nEntry = 0; nEntry < g_MongoDbEntries.size(); nEntry++)
    {
      MongodbEntry entry = g_MongoDbEntries.get(nEntry);

      RepoInputField InputField = new RepoInputField();

      // A document header becomes a zero-length input field of type 10010 with no output field.
      // The closing document field later stores the sub field count in it.
      if (entry.cFieldOrSubtable == 'D')
      {
        // Document: don't create an OutputField, not a data type
        // Otherwise we have also to create an empty target table etc.

        InputField.m_szFieldName = entry.szName;
        InputField.m_szSpecialName = entry.szJsonName;
        InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        InputField.m_nFieldLen = 0;
        InputField.m_nFieldType = 10010;  // Document

        Table.m_ObjectStructure.m_InputFields.add(InputField);
      }
      else if (entry.cFieldOrSubtable == 'S')
      {
        // A subtable entry opens a sub table. It gets an input field table, a simulated document
        // input field, and an output sub structure with _TAB_IND key fields, and it stays on the
        // stacks until its end entry arrives.
        RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();

        InputFieldTable.m_szTableName = "" + entry.szName;
        InputFieldTable.m_nMaxOccurs = g_nMaxOccurs;

        // Is this the table which holds the number of occurrences ?
        if (nDependsOnStackCounter > 0)
        {
          // Does the entry which is next on the table stack has the same name?
          String szFieldName = entry.szName + "_CT";

          // The _CT field written just before the subtable header is normally on top of the
          // depends-on stack. For an array 'tags', the table's occurrence field then becomes
          // 'tags_CT'.
          if (szDependsOnStack[nDependsOnStackCounter - 1].equals(szFieldName))
            InputFieldTable.m_szActOccursField = szDependsOnStack[nDependsOnStackCounter - 1];
        }

        // The enclosing open sub table, if any, becomes the parent table.
        if (nSubTablesStackCounter > 0)
          InputFieldTable.m_szSubTableOf = szSubTablesStack[nSubTablesStackCounter - 1] + "";

        // Only relational targets get an index field named after the table, for example
        // 'tags_TAB_IND'.
        if (!bIsHostOutput && !bIsBDJSTarget)
          InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName + "_TAB_IND";

        InputField.m_szWithInTable = InputFieldTable.m_szTableName + "";
        InputField.m_szFieldName = entry.szName;
        InputField.m_szSpecialName = entry.szJsonName;
        InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        InputField.m_nFieldLen = 0;
        InputField.m_nFieldType = 10010;  // "simulate" document to create the next structure

        Table.m_ObjectStructure.m_InputFields.add(InputField);

        if (Table.m_InputFieldTables == null)
          Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();

        Table.m_InputFieldTables.add(InputFieldTable);

        // With PostgreSQL array types, the table becomes a dimension string. A 'tags' table
        // directly inside another table, both with five occurrences, gives 'PG:DIMS2:5:5:tags'.
        // The innermost occurrence comes first and the field name is appended last.
        if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && bPostgresArrayTypes)
        {
          // Okay, have an array initiating entry,
          // create now an appropriate array type for PostgreSQL
          // First, find the parent array structure used
          String szWithInTable = "PG:DIMS1:" + Integer.toString(InputFieldTable.m_nMaxOccurs) + InputField.m_szFieldName;
          // Now correctly add the rest
          if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() > 0)
          {
            // Finds the first table in the list with this name, normally the one just added.
            for (int nFieldTable = 0; nFieldTable < Table.m_InputFieldTables.size(); nFieldTable++)
            {
              RepoInputFieldTable InputFieldTableRun = Table.m_InputFieldTables.get(nFieldTable);
              if (InputFieldTableRun.m_szTableName.equals(InputField.m_szWithInTable))
              {
                int nDims = 1;
                int nMaxOccursPerDim[] = new int[5];
                String szSubTableOf = InputFieldTableRun.m_szSubTableOf;
                boolean bContinue = true;
                nMaxOccursPerDim[0] = InputFieldTableRun.m_nMaxOccurs;
                // Walks backwards only while the immediately preceding table in the list is the
                // parent, so each dimension must follow its parent directly. At most five
                // dimensions are collected.
                while (nFieldTable > 0 && bContinue)
                {
                  bContinue = false;
                  InputFieldTableRun = Table.m_InputFieldTables.get(nFieldTable - 1);
                  if (InputFieldTableRun.m_szTableName.equals(szSubTableOf))
                  {
                    bContinue = true;
                    nMaxOccursPerDim[nDims] = InputFieldTableRun.m_nMaxOccurs;
                    nDims++;
                    nFieldTable--;
                    szSubTableOf = InputFieldTableRun.m_szSubTableOf;
                  }
                  // We understand up to 5 dimensions
                  if (nDims == 5)
                    break;
                }
                String szPgWithinTable = String.format("PG:DIMS%d:", nDims);
                for (int nDim = 0; nDim < nDims; nDim++)
                  szPgWithinTable += String.format("%d:", nMaxOccursPerDim[nDim]);
                szPgWithinTable += InputField.m_szFieldName;
                szWithInTable = szPgWithinTable;
                // Pushed so that ordinary fields inside this table take this string, with their
                // own name put in place of the part after the last colon.
                szPgDimStack[nPgDimStackCounter] = szWithInTable;
                nPgDimStackCounter++;
                break;
              }
            }
          }
        }

        // Set stack variables

        RepoOutputTable subTable = new RepoOutputTable();
        subTable.m_szOutputTable = InputField.m_szWithInTable;

        ImportSubTableStructure subStructure = new ImportSubTableStructure();

        subStructure.m_OutputTable = subTable;

        // The table name and its structure are pushed at the same stack index.
        szSubTablesStack[nSubTablesStackCounter] = entry.szName;
        subStructures[nSubTablesStackCounter] = subStructure;

        nSubTablesStackCounter++;

        // If the entry already holds sub structures, the last of them supplies the parent output
        // table.
        ImportSubTableStructure subStructureParent = null;

        if (entry.m_InSubTableStructures.size() > 0)
        {
          subStructureParent = entry.m_InSubTableStructures.get(
              entry.m_InSubTableStructures.size() - 1);

          if (subStructureParent != null)
            subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
        }

        subStructure.m_bForOccurs = true;
        entry.m_InSubTableStructures.add(subStructure);

        // Well defined master data:
        // only sub tables normally have key fields,
        // and these are their tab_inds.

        if (nSubTablesStackCounter > 1)
        {
          // Then create key fields for surrounding subtables
          for (i = 0; i < nSubTablesStackCounter - 1; i++)
          {
            // Each enclosing table contributes a two-byte index field of type 501. For 'items'
            // inside 'orders', the items sub table first gets 'orders_TAB_IND' and then its own
            // 'items_TAB_IND', and its unique key becomes 'orders_TAB_IND,items_TAB_IND'.
            RepoOutputField IndexField = new RepoOutputField();

            IndexField.m_szOutputFieldName = szSubTablesStack[i] + "_TAB_IND";
            IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
            IndexField.m_nFieldType = 501;
            IndexField.m_nFieldLen = 2;

            subStructure.m_OutputFields.add(IndexField);

            RepoReplicationLinkage linkage = new RepoReplicationLinkage();

            linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
            // The linkage source is a marker string naming the index field and its table, not an
            // actual input field name.
            linkage.m_szInputFieldName = String.format("*TABIND=%s%s_TAB_IND*%s",
                szSubTablesStack[i],
                "",
                szSubTablesStack[i]);

            subStructure.m_Linkages.add(linkage);

            if (subTable.m_szUniqueKeyFields.length() > 0)
              subTable.m_szUniqueKeyFields += ",";

            subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
          }
        }

        // The table's own index field comes after the enclosing tables' fields, both in the field
        // list and in the unique key.
        RepoOutputField IndexField = new RepoOutputField();

        IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
        IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        IndexField.m_nFieldType = 501;
        IndexField.m_nFieldLen = 2;

        // But there are also tab_inds for most inner table itself !

        subStructure.m_OutputFields.add(IndexField);

        RepoReplicationLinkage linkage = new RepoReplicationLinkage();

        linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
        linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
            subTable.m_szOutputTable,
            subTable.m_szOutputTable);

        subStructure.m_Linkages.add(linkage);

        if (subTable.m_szUniqueKeyFields.length() > 0)
          subTable.m_szUniqueKeyFields += ",";

        subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;

        // Big data JSON or Avro targets don't get sub tables in the target table structure.

        if (!bIsBDJSTarget)
          Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

        // If there is a document with the same name right after, ignore it !

        if ((nEntry + 1 ) < g_MongoDbEntries.size())
        {
          // readArray writes a document header with the array's name right after the subtable
          // header. Skipping it avoids a second 10010 input field; the simulated input field added
          // above stands in for it.
          MongodbEntry entryNext = g_MongoDbEntries.get(nEntry + 1);

          if (entryNext.cFieldOrSubtable == 'D')
          {
            if (entryNext.szName.equals(entry.szName))
              nEntry++;
          }
        }
      }
      else if (entry.cFieldOrSubtable == 'F')
      {
        // A closing document field. The document's input field, or for an array of documents the
        // simulated input field of its table, receives the sub field count as its length, and an
        // array of documents also closes its sub table here.
        if (entry.nFieldType == 10010 || entry.nFieldType == 10011)
        {
          String szFieldName = entry.szName;

          // End of a document: store its length in the matching input field
          // and take its entries out of the stacks

          int nFieldsInArray = Table.m_ObjectStructure.m_InputFields.size();
          int nRun;

          // Searches from the end, so the most recent document input field with that name is
          // updated; a sub field count of 3 becomes length 3.
          for (nRun = nFieldsInArray-1; nRun >= 0; nRun--)
          {
            RepoInputField run = Table.m_ObjectStructure.m_InputFields.get(nRun);

            if (run.m_nFieldType == 10010 || run.m_nFieldType == 10011)
            {
              String szCompare = run.m_szFieldName;

              if (szFieldName.equals(szCompare))
              {
                // Just for reports insert value
                run.m_nFieldLen = entry.nFieldLength;
                break;
              }
            }
          }

          // Pops only when the top open sub table has the document's name, which is the case for
          // an array of documents. A plain nested document leaves the stack as it is.
          if (nSubTablesStackCounter > 0)
          {
            if (szSubTablesStack[nSubTablesStackCounter - 1].equals(szFieldName))
            {
              szSubTablesStack[nSubTablesStackCounter - 1] = "";
              subStructures[nSubTablesStackCounter - 1] = null;
              nSubTablesStackCounter--;
            }
          }

          // If this is a "_CT" field, if yes, it is an occurs entry
          if (nDependsOnStackCounter > 0)
          {
            // When the document closes an array whose _CT field is on top of the depends-on stack,
            // the depends-on counter is lowered.
            String szTemp = entry.szName + "_CT";

            if (szDependsOnStack[nDependsOnStackCounter-1].equals(szTemp))
            {
              // Take them out of stack
              szSubTablesStack[nDependsOnStackCounter - 1] = "";
              nDependsOnStackCounter--;
            }
          }

          // Take out PG Dims if need be, that is when the sub table ended above
          if (nPgDimStackCounter > nSubTablesStackCounter)
          {
            szPgDimStack[nPgDimStackCounter - 1] = "";
            nPgDimStackCounter--;
          }
        }
        else
        {
          // Count fields are pushed only when the name really ends in '_CT', because the following
          // subtable entry looks for exactly that name.
          if (entry.nFieldType == 10020 || entry.nFieldType == 10021)
          {
            // But, for occurs handling, we need to know if this field and the
            // following table structure belong together, so use a stack here ...
            if (entry.szName.lastIndexOf("_CT") != (-1) && entry.szName.lastIndexOf("_CT") == entry.szName.length() - 3)
              szDependsOnStack[nDependsOnStackCounter++] = entry.szName;
          }

          // Ordinary field, set details:
          RepoOutputField OutputField = new RepoOutputField();
          RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

          InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
          InputField.m_szFieldName = entry.szName;
          InputField.m_nFieldLen = entry.nFieldLength;

          // Any field named _id, in any case and at any nesting level, becomes the table's key
          // list, and a later one replaces an earlier one. A renamed duplicate such as '_id_002'
          // no longer matches.
          if (InputField.m_szFieldName.equalsIgnoreCase("_id"))
            Table.m_szKeyList = InputField.m_szFieldName;

          // Extend sub table field
          if (nSubTablesStackCounter > 0)
            InputField.m_szWithInTable = szSubTablesStack[nSubTablesStackCounter - 1] + "";

          // Output field and linkage use the possibly renamed input name, so duplicates become
          // distinct output names such as 'a_001' and 'a_002'.
          OutputField.m_szOutputFieldName = InputField.m_szFieldName + "";
          OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
          OutputField.m_nFieldLen = InputField.m_nFieldLen;
          OutputField.m_nFieldScale = InputField.m_nFieldScale;

          if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0)
          {
            // Mark field attached to an array for host and big data targets

            if (bIsHostOutput || bIsBDJSTarget)
              OutputField.m_szWithInTable = InputField.m_szWithInTable + "";
          }

          // A stacked 'PG:DIMS1:5:tags' and a field 'price' give 'PG:DIMS1:5:price'. This replaces
          // any table name set just above.
          if (nPgDimStackCounter > 0)
          {
            OutputField.m_szWithInTable = szPgDimStack[nPgDimStackCounter - 1] + "";
            // The part after the last ":" is replaced by the current field name
            int nPos = OutputField.m_szWithInTable.lastIndexOf(":");

            if (nPos != (-1))
              OutputField.m_szWithInTable = OutputField.m_szWithInTable.substring(0, nPos+1) + OutputField.m_szOutputFieldName;
          }

          Linkage.m_szInputFieldName = InputField.m_szFieldName + "";
          Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName + "";

          // And special name as well. Or, in English: externally unambiguous name is now
          // the internally unambiguous name as well.
          String szJsonFieldName = entry.szName;

          // The special name keeps the unnumbered JSON name of a renamed duplicate, so 'a_002'
          // reports as 'a'.
          if (entry.szJsonName.length() > 0)
            szJsonFieldName = entry.szJsonName;

          // Remove confusing "_CT" ending from name in report

          if (szJsonFieldName.indexOf("_CT") != (-1) && szJsonFieldName.indexOf("_CT") == szJsonFieldName.length()-3)
            szJsonFieldName = szJsonFieldName.substring(0, szJsonFieldName.length()-3);

          InputField.m_szSpecialName = szJsonFieldName;

          InputField.m_nFieldType = entry.nFieldType;

          // Negative lengths come from sample values: use at least the default string length
          if (InputField.m_nFieldLen < 0)
          {
            // With the default of 100, -3 becomes 3 and is raised to 100, and the marker -1 also
            // ends as 100, while -250 stays 250.
            int nLength = InputField.m_nFieldLen * -1;

            if (nLength < nStringLength)
              nLength = nStringLength;

            InputField.m_nFieldLen = nLength;
          }

          // Clears the null bit so that nullable and plain variants map alike: 10449 and 10448
          // both give 448, and 10021 gives 500 like 10020.
          int nFieldType = entry.nFieldType - (entry.nFieldType % 2);

          if (nFieldType == 10002)  // empty array
            OutputField.m_nFieldType = 0;           // String field as equivalent
          else if (nFieldType == 10010)           // document
            OutputField.m_nFieldType = -10000;      // Special: don't emit as output field
          else if (nFieldType == 10020)           // array count
            OutputField.m_nFieldType = 500;
          else if (nFieldType == 10050)           // mixed types
            OutputField.m_nFieldType = 456;         // Variable char field
          else if (nFieldType == 10090)           // Boolean field
            OutputField.m_nFieldType = 912;
          else if (nFieldType == 10100)           // OID Object Id
            OutputField.m_nFieldType = 912;
          else if (nFieldType == 10392)           // Date
            OutputField.m_nFieldType = 392;
          else if (nFieldType == 10394)           // Timestamp
            OutputField.m_nFieldType = 392;
          else if (nFieldType == 10448)           // String
            OutputField.m_nFieldType = 448;
          else if (nFieldType == 10482)           // Double / float
            OutputField.m_nFieldType = 480;
          else if (nFieldType == 10484)           // Decimal128
            OutputField.m_nFieldType = 484;
          else if (nFieldType == 10492)           // Long / 64
            OutputField.m_nFieldType = 492;
          else if (nFieldType == 10496)           // Int / 32
            OutputField.m_nFieldType = 496;
          else if (nFieldType == 10908)           // Binary
            OutputField.m_nFieldType = 908;
          else if (nFieldType == 10914)           // Regex
            OutputField.m_nFieldType = 456;         // Variable char field
          else if (nFieldType == 10916)           // Javascript code
            OutputField.m_nFieldType = 456;         // Variable char field
          else
            importPcFile.traceLine(String.format("ImportMongoDB: Unknown field type (%d) found.\n", nFieldType));

          // Copied again because the negative length was converted after the first copy, which
          // took the raw value.
          OutputField.m_nFieldLen = InputField.m_nFieldLen;

          Table.m_ObjectStructure.m_InputFields.add(InputField);

          // Documents don't get an own field in the output table

          if (OutputField.m_nFieldType != -10000)
          {
            // Relational targets without PostgreSQL array types put fields of an open sub table
            // into that sub table's structure. Every other case, including top-level fields, goes
            // to the main structure.
            if (nSubTablesStackCounter > 0 && !bIsHostOutput && !bIsBDJSTarget && !bPostgresArrayTypes)
            {
              ImportSubTableStructure subStructureTemp = subStructures[nSubTablesStackCounter - 1];

              if (subStructureTemp != null)
              {
                subStructureTemp.m_OutputFields.add(OutputField);
                subStructureTemp.m_Linkages.add(Linkage);
              }
            }
            else
            {
              // Otherwise the field is added to the main structure

              Table.m_ObjectStructure.m_OutputFields.add(OutputField);
              Table.m_ObjectStructure.m_Linkages.add(Linkage);
            }
          }

          // The single item field of a primitive array directly follows its sub table entry
          // and ends that sub table
          if (nSubTablesStackCounter > 0 && nEntry > 0 && g_MongoDbEntries.get(nEntry - 1).cFieldOrSubtable == 'S')
          {
            // The previous-entry test does not fire for the first sub field of an array of
            // documents, because the document header still sits between it and the subtable entry
            // in the list. The matching _CT entry is dropped together with the sub table.
            if (nDependsOnStackCounter > 0 && szDependsOnStack[nDependsOnStackCounter - 1].equals(szSubTablesStack[nSubTablesStackCounter - 1] + "_CT"))
              nDependsOnStackCounter--;
            szSubTablesStack[nSubTablesStackCounter - 1] = "";
            subStructures[nSubTablesStackCounter - 1] = null;
            nSubTablesStackCounter--;

            // The closed table's dimension string is popped once the dimension stack is deeper
            // than the sub table stack.
            if (nPgDimStackCounter > nSubTablesStackCounter)
            {
              szPgDimStack[nPgDimStackCounter - 1] = "";
              nPgDimStackCounter--;
            }
          }
        }
      }
    } // for (nEntry = 0; nEntry < g_MongoDbEntries.size(); nEntry++)

    // Now, at the end, add the parent key fields to the sub tables

    nEntries = g_MongoDbEntries.size();
    int nIndex;

    // Adds parent key fields to each sub structure recorded on an entry and to each sub table of
    // the main structure. This runs once per entry, but repeats add nothing, because
    // copyParentKeyFieldsToSubTable2 skips keys already in a sub table's unique key.
    for (nIndex = 0; nIndex < nEntries; nIndex++)
    {
      MongodbEntry entry = g_MongoDbEntries.get(nIndex);
      RepoOutputTable subTable;
      ImportSubTableStructure subStructure;
      int nIndex2;

      // First: sub tables
      if (entry.m_InSubTableStructures != null)
      {
        for (nIndex2 = 0; nIndex2 < entry.m_InSubTableStructures.size(); nIndex2++)
        {
          subStructure = entry.m_InSubTableStructures.get(nIndex2);

          if (subStructure != null)
          {
            subTable = subStructure.m_OutputTable;

            if (subTable != null)
              copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable, subStructure);
          }
        }
      }

      // Second, table itself
      if (Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null)
      {
        for (int nIndex3 = 0; nIndex3 < Table.m_ObjectStructure.m_OutputSubTables.size(); nIndex3++)
        {
          subStructure = Table.m_ObjectStructure.m_OutputSubTables.get(nIndex3);

          if (subStructure != null)
          {
            subTable = subStructure.m_OutputTable;

            if (subTable != null)
              copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable, subStructure);
          }
        }
      }
    }

    return nRc;
  }

  /**
   * Clones every main output field named in the table's key list into the sub structure, with a
   * same-named linkage, and appends it to the unique key. When the key list is empty,
   * KeyForKeyless, after Import.checkKeyFields, is used instead. Unlike
   * copyParentKeyFieldsToSubTable2, it appends at the end and does not check for keys already
   * present.
   */
  static void copyParentKeyFieldsToSubTable(
      ImportPcFile importPcFile,
      ImportTableStructure Table,
      RepoOutputTable subTable,
      ImportSubTableStructure subStructure)
  {
    String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
    // Commas around the list and around each name make the membership test exact: ',_id,' is found
    // in ',_id,' but not in ',_id_001,'.
    String szKeyFields = "," + Table.m_szKeyList + ",";

    if (Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
    {
      szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
      szKeyFields = "," + szKeyForKeyless + ",";
    }

    for (RepoOutputField field : Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = "," + field.m_szOutputFieldName + ",";

      if (szKeyFields.indexOf(szNeedle) != (-1))
      {
        // Copy output field and linkage to subtable
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;

        subStructure.m_OutputFields.add(KeyField);

        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();

        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;

        subStructure.m_Linkages.add(keyLinkage);

        // Add this field to the unique key structure as well ... (all key fields)
        if (subTable.m_szUniqueKeyFields.length() > 0)
          subTable.m_szUniqueKeyFields += ",";

        subTable.m_szUniqueKeyFields += KeyField.m_szOutputFieldName;
      }
    }
  }   // static void copyParentKeyFieldsToSubTable(Table, subTable, subStructure)

  /**
   * Like copyParentKeyFieldsToSubTable, but it skips keys already in the sub table's unique key
   * and puts the copied keys first, both in the field list and in the unique key. For key '_id'
   * and a unique key 'orders_TAB_IND,items_TAB_IND', the result is
   * '_id,orders_TAB_IND,items_TAB_IND'.
   */
  static void copyParentKeyFieldsToSubTable2(
      ImportPcFile importPcFile,
      ImportTableStructure Table,
      RepoOutputTable subTable,
      ImportSubTableStructure subStructure)
  {
    String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
    String szKeyFields = "," + Table.m_szKeyList + ",";

    if (Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
    {
      szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
      szKeyFields = "," + szKeyForKeyless + ",";
    }

    int nKeyAdded = 0;
    // Wrapped in commas like the key list, so a name test cannot match part of a longer name; an
    // empty unique key gives ',,'.
    String szUniqueKeyFields = "," + subTable.m_szUniqueKeyFields + ",";
    String szAddToUniqueKeyFields = "";

    for (RepoOutputField field : Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = "," + field.m_szOutputFieldName + ",";

      if (szKeyFields.indexOf(szNeedle) != (-1) && (szUniqueKeyFields.indexOf(szNeedle) == (-1)))
      {
        // Copy output field and linkage to subtable
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;

        // Inserted at increasing positions, so copied keys stay in main-structure order ahead of
        // the sub table's own fields. The linkages are still appended at the end.
        subStructure.m_OutputFields.add(nKeyAdded, KeyField);
        nKeyAdded++;

        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();

        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;

        subStructure.m_Linkages.add(keyLinkage);

        // Add this field to the unique key structure as well ... (all key fields),
        // BUT as the first ones.
        if (szAddToUniqueKeyFields.length() > 0)
          szAddToUniqueKeyFields += ",";

        szAddToUniqueKeyFields += KeyField.m_szOutputFieldName;
      }
    }

    if (szAddToUniqueKeyFields.length() > 0)
    {
      if (subTable.m_szUniqueKeyFields.length() > 0)
        subTable.m_szUniqueKeyFields = szAddToUniqueKeyFields + "," + subTable.m_szUniqueKeyFields;
      else
        subTable.m_szUniqueKeyFields += szAddToUniqueKeyFields;
    }
  }   // static void copyParentKeyFieldsToSubTable2(Table, subTable, subStructure)


  /**
   * Returns the source unchanged; doTest parses whatever this returns.
   */
  static String prepareSourceData(ImportPcFile importPcFile, String szSource)
  {
    return szSource;
  }

  /**
   * Returns the index of the first cChar at or after nStartPos that lies outside single quotes, or
   * -1. Each quote toggles the quoted state and is never itself a match. In a','b,c, a search for
   * a comma from 0 skips the quoted comma at 2 and returns 5.
   */
  static int getPosOf(String szActLine, char cChar, int nStartPos)
  {
    int i;
    int nPos = (-1);
    boolean bInQuote = false;
    int nLength = szActLine.length();
    char c;

    for (i = nStartPos; i < nLength; i++)
    {
      c = szActLine.charAt(i);

      if (c == '\'')
        bInQuote = !bInQuote;
      else
      {
        if (c == cChar && !bInQuote)
        {
          nPos = i;
          break;
        }
      }
    }

    return nPos;
  }

  /**
   * Splits off the text before the first newline into m_szActualLine and, when asked, the text
   * after it into m_szRestWithoutActualLine. Without a newline, the LinesStruct is returned as
   * constructed.
   */
  static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
  {
    LinesStruct LS = new LinesStruct();

    int nIndex = szSource.indexOf("\n");

    if (nIndex != (-1))
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);

      if (bRemoveFromSource)
        LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
    }

    return LS;
  }

  /**
   * Takes the text before the first terminator as the block; the remainder is stored only when
   * bRemoveFromSource is set. Without a terminator, the LinesStruct is returned as constructed.
   */
  static LinesStruct getNextBlock(String szSource, boolean bRemoveFromSource)
  {
    LinesStruct LS = new LinesStruct();

    int nIndex = szSource.indexOf(STR_MOBGODB_BLOCK_END);

    if (nIndex != (-1))
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      szSource = szSource.substring(nIndex + 1);

      if (bRemoveFromSource)
        LS.m_szRestWithoutActualLine = szSource;
    }

    return LS;
  }

  /**
   * Turns one block into a MongodbEntry: 'S' for a subtable header, 'D' for a document header, 'F'
   * for any other block. Values are read with the key helpers, and the entry is appended to
   * g_MongoDbEntries. Always returns 0; missing keys leave empty names and zero numbers.
   */
  static int analyzeBlock(String szActBlock)
  {
    MongodbEntry newEntry = new MongodbEntry();

    // Mostly ignore errors while reading a magic structure ...
    // But first, try to get some structure information ...
    int nStartSubtable = szActBlock.indexOf("subtable\n");
    int nStartDocument = szActBlock.indexOf("document\n");

    // The subtable test comes first, so a subtable named 'document', whose block then contains
    // that word followed by a newline, is still recorded as a subtable.
    if (nStartSubtable != (-1))
    {
      newEntry.cFieldOrSubtable = 'S';
      newEntry.szName = getStringValueForKey(szActBlock, "name: ");
      newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
    }
    else if (nStartDocument != (-1))
    {
      newEntry.cFieldOrSubtable = 'D';
      newEntry.szName = getStringValueForKey(szActBlock, "name: ");
      newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
      newEntry.nFieldType = getIntValueForKey(szActBlock, "fieldtype: ");
    }
    else
    {
      // Normal entry:
      newEntry.cFieldOrSubtable = 'F';
      newEntry.szName = getStringValueForKey(szActBlock, "fieldname: ");
      newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
      newEntry.nFieldLength = getIntValueForKey(szActBlock, "fieldlength: ");
      newEntry.nFieldType = getIntValueForKey(szActBlock, "fieldtype: ");
      newEntry.nFieldSequenceNr = getIntValueForKey(szActBlock, "fieldsequencenr: ");
    }

    g_MongoDbEntries.add(newEntry);

    return 0;
  }

  /**
   * Returns the text between the first occurrence of szKey and the next newline. An empty string
   * comes back when the text or key is empty, the key is missing, or no newline follows. For S and
   * D blocks, 'name: ' finds the name line, which comes before the parent line.
   */
  static String getStringValueForKey(String szText, String szKey)
  {
    String szValue = "";

    if (szText == null || szText.length() <= 0)
      return szValue;

    if (szKey == null || szKey.length() <= 0)
      return szValue;

    int nStart = szText.indexOf(szKey);

    if (nStart != (-1))
    {
      nStart += szKey.length();
      int nEnde = szText.indexOf("\n", nStart);

      if (nEnde != (-1))
      {
        szValue = szText.substring(nStart, nEnde);

        try
        {
          // Same re-decoding as for the title in doTest: default-charset bytes read as UTF-8, with
          // failures leaving the value as cut.
          szValue = new String(szValue.getBytes(), "UTF-8");
        }
        catch (Exception e)
        {
        }
      }
    }

    return szValue;
  }

  /**
   * Same lookup as getStringValueForKey, with the value parsed by AgentCommunication.parseInt.
   * Returns 0 when the text, key or terminating newline is missing.
   */
  static int getIntValueForKey(String szText, String szKey)
  {
    int nValue = 0;
    String szValue;

    if (szText == null || szText.length() <= 0)
      return nValue;

    if (szKey == null || szKey.length() <= 0)
      return nValue;

    int nStart = szText.indexOf(szKey);

    if (nStart != (-1))
    {
      nStart += szKey.length();
      int nEnde = szText.indexOf("\n", nStart);

      if (nEnde != (-1))
      {
        szValue = szText.substring(nStart, nEnde);
        nValue = AgentCommunication.parseInt(szValue);
      }
    }

    return nValue;
  }

  /**
   * Returns json as a JSONObject, or null when it is null or of another type, since a failed cast
   * is caught.
   */
  static JSONObject json_as_object(Object json)
  {
    JSONObject JsonAsObject = null;

    try
    {
      JsonAsObject = (JSONObject) json;
    }
    catch (Exception e)
    {
    }

    return JsonAsObject;
  }

  /**
   * Returns json as a JSONArray, or null when it is null or of another type, since a failed cast
   * is caught.
   */
  static JSONArray json_as_array(Object json)
  {
    JSONArray JsonAsArray = null;

    try
    {
      JsonAsArray = (JSONArray) json;
    }
    catch (Exception e)
    {
    }

    return JsonAsArray;
  }

  /**
   * Reads one key, with any exception turned into null.
   */
  static Object json_object_get(JSONObject jsonObject, String szKey)
  {
    Object obj = null;

    try
    {
      obj = jsonObject.get(szKey);
    }
    catch (Exception e)
    {
    }

    return obj;
  }

  /**
   * Returns the value of the key that equals szKeyToFind when case is ignored, or null when none
   * does. All keys are checked without stopping, so if several keys differ only in case, the one
   * the key set's iterator visits last wins.
   */
  static Object findKeyInFieldCase(
      JSONObject field,
      String szKeyToFind)
  {
    Object obj = null;
    String szKey;
    String szObj;

    Set<String> setKeys = field.keySet();
    Iterator<String> iterKeys = setKeys.iterator();

    if (iterKeys == null)
      return obj;

    for ( ; iterKeys.hasNext(); )
    {
      szKey = iterKeys.next();

      if (szKey.equalsIgnoreCase(szKeyToFind))
      {
        obj = json_object_get(field, szKey);

        szObj = obj.toString();

        if (g_bVerbose)
          System.out.println(szObj);
      }
    }

    return obj;
  }
}//class ImportPcFileMongodb
