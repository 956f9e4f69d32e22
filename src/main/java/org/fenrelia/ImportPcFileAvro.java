/*
 * Turns an Avro schema, given as JSON text, into an import table structure in two passes that
 * share static state. doTest parses the content, sets the table name property and lets
 * readAvroRecord walk the fields. readAvroRecord, readAvroMap and readAvroArray call one another
 * recursively and append one text block per field, subtable header or record end to g_szResult,
 * numbered through g_nFieldNumber. GetList_TableStructure then cuts that text into blocks, turns
 * them into AvroEntry objects through analyzeBlock, renames duplicates and builds fields, linkages
 * and subtables on the table. doTest must run first, since it resets the counters and fills the
 * text the second pass reads.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Every member is static, so one schema's state lives in these fields between the doTest call and
 * the GetList_TableStructure call that follows it.
 */
public class ImportPcFileAvro 
{
	/**
	 * Ends every block appended to g_szResult; a block is a run of "key: value" lines before it,
	 * and getNextBlock splits the text on this marker.
	 */
	static final String STR_AVRO_BLOCK_END = "=====\n";
	/**
	 * Schema "name" of the last parsed schema; it is null when the schema has no name, because the
	 * cast of an absent key yields null.
	 */
	static String g_szTableName = "";
	/**
	 * Block text built by the readers and consumed by GetList_TableStructure. Blocks follow schema
	 * order, except that a record's own block comes after the blocks of its children.
	 */
	static String g_szResult = "";
	/**
	 * Next fieldsequencenr; every written field block post-increments it, and a record takes its
	 * number before its children so its length can be derived from the difference afterwards.
	 */
	static int g_nFieldNumber = 1;		// start with 1
	static int g_nStringLength = -1;
	/**
	 * Max occurrences of array subtables and of arrays of records; GetList_TableStructure replaces
	 * it with the Agent_File_Bigdata_Avro_Array_Occurrence property, which defaults to "5" there.
	 */
	static int g_nMaxOccursArray = 5;	// default to five
	/**
	 * Max occurrences of map subtables; replaced in the same way from
	 * Agent_File_Bigdata_Avro_Map_Occurrence.
	 */
	static int g_nMaxOccursMap = 5;		// default to five
	/**
	 * One entry per block, in block order, emptied at the start of every GetList_TableStructure
	 * call; the duplicate pass and the look-ahead to the next entry both depend on that order.
	 */
	static ArrayList<AvroEntry> g_AvroEntries = new ArrayList<AvroEntry>();
	static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();
	/**
	 * Set by readAvroRecord when a "fields" array is present and returned by doTest as the test
	 * result.
	 */
	static boolean g_bFieldsFound = false;
	/**
	 * Last name analyzeBlock saw in a "redefine of field" block; together with
	 * g_nRedefineBigDataNr1 it numbers consecutive redefines of one field. init leaves both
	 * untouched.
	 */
	static String g_szLastRedefineName = "";
	static int g_nRedefineBigDataNr1 = 2;
	
	/**
	 * Resets what doTest needs before parsing: sequence numbers back to 1, an empty result text
	 * and a cleared found flag. The table name, g_AvroEntries and the redefine counters keep their
	 * values.
	 */
	static void init()
	{
		g_StructureEntries = new ArrayList<StructureEntry>();
		
		g_nFieldNumber = 1;		// start with 1
		g_szResult = "";
		g_bFieldsFound = false;
	}
	
	/**
	 * Returns true only when the content parses to a JSON object and the record walk finds a
	 * "fields" array without reporting an error; as side effects it fills g_szResult and stores
	 * the table name property.
	 */
	static boolean doTest(ImportPcFile importPcFile)
	{
		importPcFile.traceLine("Testing for AVRO ...");
		init();
		String szSource = prepareSourceData(importPcFile, importPcFile.m_szFileContent);
		JSONObject obj = null;
		
		try
		{
			// A top-level array or scalar makes this cast throw ClassCastException; the catch only
			// traces it, obj stays null and the false flag left by init is returned.
			obj = (JSONObject) JSONValue.parse(szSource);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			importPcFile.traceLine("Exception caught:");
			importPcFile.traceLine(e.toString());
		}
				
		if(obj != null)
		{
			g_szTableName = (String) obj.get("name");
			try
			{
				// Re-decodes the name's bytes, taken in the platform charset, as UTF-8. A null
				// name throws NullPointerException here, the empty catch swallows it, and the null
				// check below then falls back to another name.
				g_szTableName = new String(g_szTableName.getBytes(), "UTF-8");
			}
			catch (Exception e)
			{}
			
			// use the configured table name, else the schema name, else a default name
			String szTitle = (String) importPcFile.m_ImportProps.get("Agent_File_Bigdata_Avro_Tablename");
			if((szTitle == null) || (szTitle.length() == 0))
			{
				if(g_szTableName != null && (g_szTableName.length() != 0))
				{
					importPcFile.m_ImportProps.put("Agent_File_Bigdata_Avro_Tablename", g_szTableName);
				}
				else
				{
					importPcFile.m_ImportProps.put("Agent_File_Bigdata_Avro_Tablename", "AVRO_TABLENAME");
				}
			}
			else
			{
				importPcFile.m_ImportProps.put("Agent_File_Bigdata_Avro_Tablename", szTitle);
			}
			// a schema error leaves only the fields before it, which are not the structure
			if(readAvroRecord(obj, "") != 0)
			{
				g_bFieldsFound = false;
			}
		}
		
		// This is false when parsing failed, when the schema has an error the readers reject, or
		// when the last record read had no "fields".
		return g_bFieldsFound;
	}
	
	/**
	 * Walks the "fields" array of a record object and appends a block for each field whose type it
	 * knows, recursing for nested records and handing maps and arrays to readAvroMap and
	 * readAvroArray. szParentName goes unchanged into every block, also into the children of
	 * nested records. Returns 0, or -1 at the first schema error after printing a message; blocks
	 * written before the error stay in g_szResult.
	 */
	static int readAvroRecord(JSONObject obj, String szParentName)
	{
		JSONArray fields = null;
		
		// Cleared first so an object without "fields" leaves it false; nested calls reset it as
		// well, so after the outer call it reflects the last record read.
		g_bFieldsFound = false;
		
		try
		{
			// A "fields" value that is not an array makes the cast throw; the catch leaves fields
			// null, so nothing is written and 0 is returned.
			fields = (JSONArray) obj.get("fields");
		}
		catch (Exception e)
		{}
		
		if(fields != null)
		{
			g_bFieldsFound = true;

			// walk through fields
			// each field is a JSON object
			// we're looking for name and type
			// name will be a string
			// type can be a string (null, boolean, int, long, float, double, bytes, string),
			// an array of types (union) or an object (fixed, enum, record, map, array)
			for(int nFieldNr = 0; nFieldNr < fields.size(); nFieldNr++)
			{
				// Each block is formatted with szFieldName as it stands when the "type" key is
				// handled; it is "" until the "name" key of this field has been seen.
				JSONObject field = (JSONObject) fields.get(nFieldNr);
				String szFieldName = "";
				String szType = "";

				Set<String> setKeys = field.keySet();
				if(setKeys != null)
				{
					Iterator<String> iterKeys = setKeys.iterator();
					if(iterKeys != null)
					{
						while(iterKeys.hasNext())
						{
							String szKey = iterKeys.next();
							// json_object_get yields null both for an absent key and for a JSON
							// null value, so either case skips the key.
							Object objTemp = json_object_get(field, szKey);

							if(objTemp != null)
							{
								if(szKey.equals("name"))
								{
									szFieldName = (String) objTemp;
								}
								else if(szKey.equals("type"))
								{
									// type can be string, array of types, object
									JSONObject TypeAsObj = json_as_object(objTemp);		// might be object
									JSONArray TypeAsArray = json_as_array(objTemp);		// might be array

									// Neither object nor array means a plain type name. Each known
									// primitive writes one block with its code; any other name,
									// such as a lone "null" or a reference to a named type, writes
									// nothing and uses no sequence number.
									if(TypeAsObj == null && TypeAsArray == null)
									{
										// had a string
										szType = (String) objTemp;

										if(szType.equals("string")) {
											// Example: field "id" of type "string" with counter 3
											// and parent "" gives "fieldname: id", "fieldtype:
											// 8448", "fieldsequencenr: 3", "parent: " and the end
											// marker, leaving the counter at 4.
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8448, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("boolean")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8090, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("int")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8496, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("long")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8492, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("float")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8480, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("double")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8482, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
										else if(szType.equals("bytes")) {
											String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8908, g_nFieldNumber++, szParentName);
											g_szResult += szTemp;
										}
									}
									else if(TypeAsArray != null)
									{
										// a union of types. one array, map or record is only supported together with null
										int nAllowedTypes = 0;	// 0 = nothing yet, 1 = simple type found, 2 = array/map/record found
										// Becomes 1 when "null" is met and is added to the codes
										// of union members after it. For ["null","int"] the int is
										// written as 8497; for ["int","null"] it is written as
										// 8496, since the flag is still 0 at that point.
										int nNullable = 0;

										for(int i=0; i<TypeAsArray.size(); i++)
										{
											Object typeEntry = TypeAsArray.get(i);
											JSONObject typeObject = json_as_object(typeEntry);

											if(json_is_string(typeEntry))
											{
												// plain type entry
												szType = json_as_string(typeEntry);

												if(szType.equals("null")) {
													nNullable = 1;
												}
												else
												{
													// A primitive after an array, map or record ends the
													// walk with -1; a primitive after another primitive
													// is accepted and written as a redefine.
													if(nAllowedTypes > 1) {
														System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
														return -1;
													}

													String szTemp = "";
													if(szType.equals("string")) {
														if(nAllowedTypes == 1) {
															// Second and later primitives become "redefine of
															// field" blocks with their own sequence numbers;
															// analyzeBlock gives them the first member's name.
															// Example: ["null","int","string"] on "v" writes v
															// as 8497, then a redefine of v as 8449.
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("boolean")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("int")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("long")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("float")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("double")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("bytes")) {
														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
												}
											}
											else
											{
												// a json object as we are in an array
												if(typeObject == null) {
													// A member that is neither an object nor counted as
													// a string by json_is_string is an array, i.e. a
													// union nested directly in a union.
													System.out.println(String.format("ImportAvro: Invalid Schema. It's not allowed to have an array of types inside an array of types.\n"));
													return -1;
												}

												if(nAllowedTypes > 1) {
													System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
													return -1;
												}

												// When the member has no "type" key, type is null,
												// json_is_string(null) is true, and the null check
												// below skips the member without writing anything.
												Object type = json_object_get(typeObject, "type");

												if(!json_is_string(type)) {
													System.out.println(String.format("ImportAvro: Invalid Schema. The type of a complex type can only be a string, a potential union is done in the type array/field you put the object into.\n"));
													return -1;
												}

												szType = (String) type;
												if(szType != null)
												{
													String szTemp = "";

													// "size" is turned into fieldlength through
													// AgentCommunication.parseInt; like a primitive, a
													// fixed becomes a redefine when a primitive came
													// before it in the union.
													if(szType.equals("fixed")) {
														Object objLength = json_object_get(typeObject, "size");
														if(objLength == null) {
															System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
															return -1;
														}

														if(nAllowedTypes == 1) {
															szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szParentName);
														} else {
															szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szParentName);
														}

														g_szResult += szTemp;
														nAllowedTypes = 1;
													}
													else if(szType.equals("enum")) {
														// An enum member always writes a plain fieldname
														// block with code 8508 and no nullable offset, even
														// after a primitive, and leaves nAllowedTypes
														// unchanged.
														Object objSymbols = json_object_get(typeObject, "symbols");
														if(objSymbols == null) {
															System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
															return -1;
														}

														JSONArray SymbolsAsArray = json_as_array(objSymbols);
														if(SymbolsAsArray == null) {
															System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
															return -1;
														}

														// Flattens the array's JSON text into a comma list:
														// ["A","B"] loses its opening bracket and quote, its
														// inner quote pairs become commas and the closing
														// part is dropped, giving A,B. An empty array stays
														// "[]", which none of the patterns match.
														String szSymbols = SymbolsAsArray.toString();
														if(szSymbols != null && szSymbols.length() > 0) {
															szSymbols = szSymbols.replace("\n", "");
															szSymbols = szSymbols.replace("[\"", "");
															szSymbols = szSymbols.replace(", ", ",");
															szSymbols = szSymbols.replace("\",\"", ",");
															szSymbols = szSymbols.replace("\"]", "");

															szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8508, szSymbols, g_nFieldNumber++, szParentName);
															g_szResult += szTemp;
														}
													}
													else if(szType.equals("record")) {
														// call ourselves recursively to get the fields of the record
														int nSave = g_nFieldNumber++;

														// The children keep szParentName as their parent,
														// not the record name; the record block written
														// after them is what GetList_TableStructure uses to
														// close the record.
														if(readAvroRecord(typeObject, szParentName) != 0) {
															return -1;
														}

														szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8010, nSave, g_nFieldNumber-nSave, szParentName);
														g_szResult += szTemp;
														nAllowedTypes = 2;		// only a null is allowed besides this
													}
													else if(szType.equals("map")) {
														// a map in an array of types.
														// this we write as a new table, with csv list values. it can be of any field type.
														if(readAvroMap(typeObject, szFieldName, szParentName, nNullable) != 0) {
															return -1;
														}
														nAllowedTypes = 2;		// only a null is allowed besides this
													}
													else if(szType.equals("array")) {
														// an array in an array of types.
														if(readAvroArray(typeObject, szFieldName, szParentName, nNullable) != 0) {
															return -1;
														}
														nAllowedTypes = 2;		// only a null is allowed besides this
													}
												}
											}
										}
									}
									else if(TypeAsObj != null)
									{
										// have a sub object
										Object objType = json_object_get(TypeAsObj, "type");
										if(objType != null)
										{
											szType = json_as_string(objType);
											if(szType != null) {
												if(szType.equals("fixed")) {
													Object objLength = json_object_get(TypeAsObj, "size");
													if(objLength == null) {
														System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
														return -1;
													}

													String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8912, g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szParentName);
													g_szResult += szTemp;
												}
												else if(szType.equals("enum")) {
													Object objSymbols = json_object_get(TypeAsObj, "symbols");
													if(objSymbols == null) {
														System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
														return -1;
													}

													JSONArray SymbolsAsArray = json_as_array(objSymbols);
													if(SymbolsAsArray == null) {
														System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
														return -1;
													}

													String szSymbols = SymbolsAsArray.toString();
													if(szSymbols != null && szSymbols.length() > 0) {
														szSymbols = szSymbols.replace("\n", "");
														szSymbols = szSymbols.replace("[\"", "");
														szSymbols = szSymbols.replace(", ", ",");
														szSymbols = szSymbols.replace("\",\"", ",");
														szSymbols = szSymbols.replace("\"]", "");

														String szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8508, szSymbols, g_nFieldNumber++, szParentName);
														g_szResult += szTemp;
													}
												}
												else if(szType.equals("record")) {
													// call ourselves recursively to get the fields of the record
													int nSave = g_nFieldNumber++;

													if(readAvroRecord(TypeAsObj, szParentName) != 0) {
														return -1;
													}

													String szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8010, nSave, g_nFieldNumber-nSave, szParentName);
													g_szResult += szTemp;
												}
												else if(szType.equals("map")) {
													// this we write as a new table, with csv list values. it can be of any field type.
													if(readAvroMap(TypeAsObj, szFieldName, szParentName, 0) != 0) {
														return -1;
													}
												}
												else if(szType.equals("array")) {
													if(readAvroArray(TypeAsObj, szFieldName, szParentName, 0) != 0) {
														return -1;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Writes the blocks of one map field, all named after szFieldName, in the order given by the
	 * comment below. Returns 0, or -1 after printing a message for a missing "values", a map or
	 * array inside the map, or a union rule broken among the values.
	 */
	static int readAvroMap(JSONObject obj, String szFieldName, String szParentName, int nNullable)
	{
		JSONObject MapAsObj = null;
		
		if(obj != null)
		{
			// The map is written in this order: the counter <name>_c into the parent, then the
			// subtable header (its record line is read only for arrays), then the key <name>_key,
			// then the value fields. The key and the value fields name the map as their parent. The
			// counter uses 8496, +1 if nullable, rather than the array counter code 8020.
			String szTemp = "";

			// write the counter field of the map
			szTemp = String.format("fieldname: %s_c\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szParentName);
			g_szResult += szTemp;

			// and now create the new subtable that holds all map entries
			szTemp = String.format("subtable\nname: %s\ntype: map\nrecord: n\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, szParentName);
			// Offset of this map's header in g_szResult; the record-flag search below starts
			// there, so it finds this header even when an earlier subtable has the same name.
			int nHeaderPos = g_szResult.length();
			g_szResult += szTemp;

			// and the entry for the key of the map
			szTemp = String.format("fieldname: %s_key\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8050+nNullable), g_nFieldNumber++, szFieldName);
			g_szResult += szTemp;

			// now we write the fields for the map values
			Object objItems = json_object_get(obj, "values");
			if(objItems == null) {
				System.out.println(String.format("ImportAvro: A map always must have the values property specifying its type.\n"));
				return -1;
			}

			// Simple values become one field named like the map, with the map as parent; that
			// name-equals-parent match is what lets GetList_TableStructure close the subtable
			// after it. Unknown type names write nothing.
			if(json_is_string(objItems)) {
				// a simple type
				String szType = (String)objItems;
				if(szType.equals("string")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8448, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("boolean")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8090, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("int")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8496, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("long")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8492, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("float")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8480, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("double")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8482, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("bytes")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8908, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
			}
			else {
				MapAsObj = json_as_object(objItems);
				JSONArray ItemsAsArray = json_as_array(objItems);
					
				if(ItemsAsArray != null)
				{
					// a union of types. one array, map or record is only supported together with null
					int nAllowedTypes = 0;	// 0 = nothing yet, 1 = simple type found, 2 = array/map/record found
					// The caller's nullable flag is dropped here, so only a "null" among the
					// values counts, and only for value members listed after it.
					nNullable = 0;

					for(int i=0; i<ItemsAsArray.size(); i++)
					{
						Object typeEntry = ItemsAsArray.get(i);
						JSONObject typeObject = json_as_object(typeEntry);

						if(json_is_string(typeEntry)) {
							// plain type entry
							String szType = json_as_string(typeEntry);

							if(szType.equals("null")) {
								nNullable = 1;
							}
							else
							{
								if(nAllowedTypes > 1)
								{
									System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
									return -1;
								}

								if(szType.equals("string")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("boolean")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("int")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("long")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("float")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("double")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("bytes")) {
									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
							}
						}
						else
						{
							// a json object as we are in an array
							if(typeObject == null) {
								System.out.println(String.format("ImportAvro: Invalid Schema. It's not allowed to have an array of types inside an array of types.\n"));
								return -1;
							}

							if(nAllowedTypes > 1) {
								System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
								return -1;
							}

							Object type = json_object_get(typeObject, "type");

							if(!json_is_string(type))
							{
								System.out.println(String.format("ImportAvro: Invalid Schema. The type of a complex type can only be a string, a potential union is done in the type array/field you put the object into.\n"));
								return -1;
							}

							String szType = (String) type;
							if(szType != null)
							{
								szTemp = "";

								if(szType.equals("fixed"))
								{
									Object objLength = json_object_get(typeObject, "size");
									if(objLength == null) {
										System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
										return -1;
									}

									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("enum"))
								{
									Object objSymbols = json_object_get(typeObject, "symbols");
									if(objSymbols == null)
									{
										System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
										return -1;
									}

									JSONArray SymbolsAsArray = json_as_array(objSymbols);
									if(SymbolsAsArray == null)
									{
										System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
										return -1;
									}

									String szSymbols = SymbolsAsArray.toString();
									if(szSymbols != null && szSymbols.length() > 0) {
										szSymbols = szSymbols.replace("\n", "");
										szSymbols = szSymbols.replace("[\"", "");
										szSymbols = szSymbols.replace(", ", ",");
										szSymbols = szSymbols.replace("\",\"", ",");
										szSymbols = szSymbols.replace("\"]", "");

										szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8508, szSymbols, g_nFieldNumber++, szFieldName);
										g_szResult += szTemp;
									}
								}
								else if(szType.equals("record"))
								{
									// call ourselves recursively to get the fields of the record
									int nSave = g_nFieldNumber++;

									// The record's fields keep the map's own parent, not the map
									// name; only the record block written after them names the map
									// as parent.
									if(readAvroRecord(typeObject, szParentName) != 0) {
										return -1;
									}

									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8010, nSave, g_nFieldNumber-nSave, szFieldName);
									g_szResult += szTemp;
									nAllowedTypes = 2;		// only a null is allowed besides this
									// also mark this subtable as containing records
									szTemp = String.format("subtable\nname: %s\n", szFieldName);
									int nPos = g_szResult.indexOf(szTemp, nHeaderPos);
									if(nPos != -1) {
										szTemp = String.format("\nrecord: n\n");
										nPos = g_szResult.indexOf(szTemp, nPos);
										if(nPos != -1) {
											g_szResult = g_szResult.substring(0, nPos + 9) + "y" + g_szResult.substring(nPos + 10);	// replace the n here with a y
										}
									}
								}
								else 
								{
									if(szType.equals("map")) {
										System.out.println(String.format("ImportAvro: A map inside a map is not supported.\n"));
										return -1;
									}
									if(szType.equals("array")) {
										System.out.println(String.format("ImportAvro: An array inside a map is not supported.\n"));
										return -1;
									}
								}
							}
						}
					}

					// Returning right after the union loop means the single-object branch below is
					// reached only when "values" is an object.
					return 0;
				}

				// A "values" entry that is neither a string, an array nor an object writes no
				// value field and ends with 0.
				if(MapAsObj != null)
				{
					Object objType = json_object_get(MapAsObj, "type");
					if(objType != null)
					{
						String szType = json_as_string(objType);
						if(szType != null)
						{
							if(szType.equals("fixed"))
							{
								Object objLength = json_object_get(MapAsObj, "size");
								if(objLength == null)
								{
									System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
									return -1;
								}

								szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8912, g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
								g_szResult += szTemp;
							}
							else if(szType.equals("enum"))
							{
								Object objSymbols = json_object_get(MapAsObj, "symbols");
								if(objSymbols == null)
								{
									System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
									return -1;
								}

								JSONArray SymbolsAsArray = json_as_array(objSymbols);
								if(SymbolsAsArray == null) 
								{
									System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
									return -1;
								}

								String szSymbols = SymbolsAsArray.toString();
								if(szSymbols != null && szSymbols.length() > 0) {
									szSymbols = szSymbols.replace("\n", "");
									szSymbols = szSymbols.replace("[\"", "");
									szSymbols = szSymbols.replace(", ", ",");
									szSymbols = szSymbols.replace("\",\"", ",");
									szSymbols = szSymbols.replace("\"]", "");

									szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8508, szSymbols, g_nFieldNumber++, szFieldName);
									g_szResult += szTemp;
								}
							}
							else if(szType.equals("record"))
							{
								// call ourselves recursively to get the fields of the record
								int nSave = g_nFieldNumber++;

								if(readAvroRecord(MapAsObj, szParentName) != 0) {
									return -1;
								}

								szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8010, nSave, g_nFieldNumber-nSave, szFieldName);
								g_szResult += szTemp;

								// also mark this subtable as containing records
								szTemp = String.format("subtable\nname: %s\n", szFieldName);
								int nPos = g_szResult.indexOf(szTemp, nHeaderPos);
								if(nPos != -1) {
									szTemp = String.format("\nrecord: n\n");
									nPos = g_szResult.indexOf(szTemp, nPos);
									if(nPos != -1) {
										g_szResult = g_szResult.substring(0, nPos + 9) + "y" + g_szResult.substring(nPos + 10);	// replace the n here with a y
									}
								}
							}
							else if(szType.equals("map"))
							{
								System.out.println(String.format("ImportAvro: A map inside a map is not supported.\n"));
								return -1;
							}
							else if(szType.equals("array"))
							{
								System.out.println(String.format("ImportAvro: An array inside a map is not supported.\n"));
								return -1;
							}
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Same layout as readAvroMap, driven by "items" instead of "values": counter, subtable header
	 * and element fields, but no key field. The counter is coded 8020, plus 1 when nullable, and a
	 * record among the items flips the header's record flag to y so the subtable is later treated
	 * as an array of records.
	 */
	static int readAvroArray(JSONObject obj, String szFieldName, String szParentName, int nNullable)
	{
		JSONObject MapAsObj = null;
		
		if(obj != null)
		{
			String szTemp = "";
			
			// write the counter field of the array
			szTemp = String.format("fieldname: %s_c\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8020+nNullable), g_nFieldNumber++, szParentName);
			g_szResult += szTemp;
			
			// and now create the new subtable that holds all array entries
			szTemp = String.format("subtable\nname: %s\ntype: array\nrecord: n\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, szParentName);
			// Offset of this array's header, the starting point of the record-flag search further
			// down.
			int nHeaderPos = g_szResult.length();
			g_szResult += szTemp;

			// now we write the fields for the array, the subtype of the array
			Object objItems = json_object_get(obj, "items");
			if(objItems == null) 
			{
				System.out.println(String.format("ImportAvro: An array always must have the items property specifying its type.\n"));
				return -1;
			}
			
			// Simple items become one element field named like the array with the array as parent,
			// which lets GetList_TableStructure close the subtable after it.
			if(json_is_string(objItems))
			{
				// a simple type
				String szType = (String)objItems;
				if(szType.equals("string")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8448, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("boolean")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8090, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("int")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8496, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("long")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8492, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("float")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8480, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("double")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8482, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
				else if(szType.equals("bytes")) {
					szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8908, g_nFieldNumber++, szFieldName);
					g_szResult += szTemp;
				}
			}
			else
			{
				MapAsObj = json_as_object(objItems);
				JSONArray ItemsAsArray = json_as_array(objItems);
				
				if(ItemsAsArray != null)
				{
					// a union of types. one array, map or record is only supported together with null
					int nAllowedTypes = 0;	// 0 = nothing yet, 1 = simple type found, 2 = array/map/record found
					// Only "null" among the items makes the element fields nullable; the flag
					// passed by the caller is dropped.
					nNullable = 0;
					
					for(int i=0; i<ItemsAsArray.size(); i++)
					{
						Object typeEntry = ItemsAsArray.get(i);
						JSONObject typeObject = json_as_object(typeEntry);
						
						if(json_is_string(typeEntry)) 
						{
							// plain type entry
							String szType = json_as_string(typeEntry);

							// "null" matches none of the type names below, so it only sets the
							// flag, also after an array, map or record.
							if(szType.equals("null")) {
								nNullable = 1;
							}
							else if(nAllowedTypes > 1) {
								System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
								return -1;
							}

							if(szType.equals("string")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8448+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("boolean")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8090+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("int")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8496+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("long")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8492+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("float")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8480+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("double")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8482+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
							else if(szType.equals("bytes")) {
								if(nAllowedTypes == 1) {
									szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szFieldName);
								} else {
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8908+nNullable), g_nFieldNumber++, szFieldName);
								}

								g_szResult += szTemp;
								nAllowedTypes = 1;
							}
						}
						else
						{
							// a json object as we are in an array
							if(typeObject == null) 
							{
								System.out.println(String.format("ImportAvro: Invalid Schema. It's not allowed to have an array of types inside an array of types.\n"));
								return -1;
							}

							if(nAllowedTypes > 1) 
							{
								System.out.println(String.format("ImportAvro: A union of arrays, records or maps is only supported with null. Not with other types.\n"));
								return -1;
							}

							Object type = json_object_get(typeObject, "type");
					
							if(!json_is_string(type))
							{
								System.out.println(String.format("ImportAvro: Invalid Schema. The type of a complex type can only be a string, a potential union is done in the type array/field you put the object into.\n"));
								return -1;
							}
							
							String szType = (String) type;
							if(szType != null)
							{
								szTemp = "";

								if(szType.equals("fixed"))
								{
									Object objLength = json_object_get(typeObject, "size");
									if(objLength == null) 
									{
										System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
										return -1;
									}

									if(nAllowedTypes == 1) {
										szTemp = String.format("redefine of field: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
									} else {
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8912+nNullable), g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
									}

									g_szResult += szTemp;
									nAllowedTypes = 1;
								}
								else if(szType.equals("enum"))
								{
									Object objSymbols = json_object_get(typeObject, "symbols");
									if(objSymbols == null)
									{
										System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
										return -1;
									}
	
									JSONArray SymbolsAsArray = json_as_array(objSymbols);
									if(SymbolsAsArray == null) 
									{
										System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
										return -1;
									}
	
									String szSymbols = SymbolsAsArray.toString();
									if(szSymbols != null && szSymbols.length() > 0)
									{
										szSymbols = szSymbols.replace("\n", "");
										szSymbols = szSymbols.replace("[\"", "");
										szSymbols = szSymbols.replace(", ", ",");
										szSymbols = szSymbols.replace("\",\"", ",");
										szSymbols = szSymbols.replace("\"]", "");

										// Unlike readAvroMap, enum and record members inside an
										// items union here add the nullable flag to their codes.
										szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8508+nNullable), szSymbols, g_nFieldNumber++, szFieldName);
										g_szResult += szTemp;
									}
								}
								else if(szType.equals("record"))
								{
									// call ourselves recursively to get the fields of the record
									int nSave = g_nFieldNumber++;
	
									if(readAvroRecord(typeObject, szParentName) != 0)
									{
										return -1;
									}

									szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, (8010+nNullable), nSave, g_nFieldNumber-nSave, szFieldName);
									g_szResult += szTemp;
									nAllowedTypes = 2;		// only a null is allowed besides this
									// also mark this subtable as containing records
									szTemp = String.format("subtable\nname: %s\n", szFieldName);
									int nPos = g_szResult.indexOf(szTemp, nHeaderPos);
									if(nPos != -1) 
									{
										szTemp = String.format("\nrecord: n\n");
										nPos = g_szResult.indexOf(szTemp, nPos);
										if(nPos != -1) 
										{
											// The text "\nrecord: " is nine characters long, so
											// nPos + 9 is the 'n' of the header written by
											// readAvroArray. It becomes 'y', and analyzeBlock then
											// gives the subtable kind 'R'. The search starts at
											// this array's own header, so an earlier subtable of
											// the same name keeps its kind.
											g_szResult = g_szResult.substring(0, nPos + 9) + "y" + g_szResult.substring(nPos + 10);	// replace the n here with a y
										}
									}
								}
								else if(szType.equals("map"))
								{
									System.out.println(String.format("ImportAvro: A map inside a map is not supported.\n"));
									return -1;
								}
								else if(szType.equals("array"))
								{
									System.out.println(String.format("ImportAvro: An array inside a map is not supported.\n"));
									return -1;
								}
							}
						}
					}
					
					return 0;
				}

				// A single "items" object; the same checks as in the union loop, but without
				// nullable offsets or redefines.
				if(MapAsObj != null)
				{
					Object objType = json_object_get(MapAsObj, "type");
					if(objType != null)
					{
						String szType = json_as_string(objType);
						if(szType != null)
						{
							if(szType.equals("fixed"))
							{
								Object objLength = json_object_get(MapAsObj, "size");
								if(objLength == null)
								{
									System.out.println(String.format("ImportAvro: A fixed always needs to have a size, it is missing here.\n"));
									return -1;
								}
							
								szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8912, g_nFieldNumber++, AgentCommunication.parseInt(String.valueOf(objLength)), szFieldName);
								g_szResult += szTemp;
							}
							else if(szType.equals("enum"))
							{
								Object objSymbols = json_object_get(MapAsObj, "symbols");
								if(objSymbols == null)
								{
									System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
									return -1;
								}
							
								JSONArray SymbolsAsArray = json_as_array(objSymbols);
								if(SymbolsAsArray == null) 
								{
									System.out.println(String.format("ImportAvro: An enum always needs an array of strings named symbols containing the possible values of the enum.\n"));
									return -1;
								}
							
								String szSymbols = SymbolsAsArray.toString();
								if(szSymbols != null && szSymbols.length() > 0)
								{
									szSymbols = szSymbols.replace("\n", "");
									szSymbols = szSymbols.replace("[\"", "");
									szSymbols = szSymbols.replace(", ", ",");
									szSymbols = szSymbols.replace("\",\"", ",");
									szSymbols = szSymbols.replace("\"]", "");
							
									szTemp = String.format("fieldname: %s\nfieldtype: %d\nsymbols: %s\nfieldsequencenr: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8508, szSymbols, g_nFieldNumber++, szFieldName);
									g_szResult += szTemp;
								}
							}
							else if(szType.equals("record"))
							{
								// call ourselves recursively to get the fields of the record
								int nSave = g_nFieldNumber++;
							
								if(readAvroRecord(MapAsObj, szParentName) != 0) 
								{
									return -1;
								}
							
								szTemp = String.format("fieldname: %s\nfieldtype: %d\nfieldsequencenr: %d\nfieldlength: %d\nparent: %s\n" + STR_AVRO_BLOCK_END, szFieldName, 8010, nSave, g_nFieldNumber-nSave, szFieldName);
								g_szResult += szTemp;
							
								// also mark this subtable as containing records
								szTemp = String.format("subtable\nname: %s\n", szFieldName);
								// Same flip of this array's header flag as in the union branch,
								// reached when "items" is a single record object.
								int nPos = g_szResult.indexOf(szTemp, nHeaderPos);
								if(nPos != -1)
								{
									szTemp = String.format("\nrecord: n\n");
									nPos = g_szResult.indexOf(szTemp, nPos);
									if(nPos != -1) 
									{
										g_szResult = g_szResult.substring(0, nPos + 9) + "y" + g_szResult.substring(nPos + 10);	// replace the n here with a y
									}
								}
							}
							else if(szType.equals("map"))
							{
								System.out.println(String.format("ImportAvro: A map inside an array is not supported.\n"));
								return -1;
							}
							else if(szType.equals("array"))
							{
								System.out.println(String.format("ImportAvro: An array inside an array is not supported.\n"));
								return -1;
							}
						}
					}
				}
			}
		}
	
		return 0;
	}

	/**
	 * Second pass: converts g_szResult into AvroEntry objects and those into the table's input
	 * fields, output fields, linkages and subtable structures. Subtable headers open a level on
	 * two stacks; the record block or element field whose name matches the open level closes it.
	 * Returns the last analyzeBlock result, which is 0 for each block.
	 */
	static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
	{
		int nRc = 0;
		
		importPcFile.traceLine("Evaluating AVRO ...");

		String szSource = g_szResult;

		// Both lists are emptied so entries of an earlier call are not mixed with this schema's.
		g_StructureEntries.clear();
		g_AvroEntries.clear();
		
		// process all the single blocks
		while(szSource.length() > 0)
		{
			LinesStruct BS = getNextBlock(szSource, true);
			String szActBlock = BS.m_szActualLine;
			szSource = BS.m_szRestWithoutActualLine;		// the rest without the actual block
			
			if(szActBlock.length() == 0)
			{
				break;
			}
			
			// Newlines become commas so each block is traced on one line.
			importPcFile.traceLine(String.format("ImportAvro: Analysing block: %s\n", szActBlock.replace("\n", ",")));
			
			// analyze this block
			nRc = analyzeBlock(szActBlock);
		}
		
		int nEntries = g_AvroEntries.size();
		
		// With one entry or none there is nothing to compare.
		if(nEntries > 1)
		{
			// rename duplicate field entries by appending a running number
			for(int nRun1=0; nRun1<nEntries; nRun1++)
			{
				// Example: three field entries "id" become id_001, id_002 and id_003, each keeping
				// "id" in szAvroName. A redefine carries its original's name, so it is renamed
				// with the same run and its szRedefineOf gets "_001" appended.
				AvroEntry entry1 = g_AvroEntries.get(nRun1);
				
				if(entry1.cFieldOrSubtable == 'F')
				{
					// Starts at 2 because the first occurrence takes _001; entries renamed here no
					// longer equal the plain name, so the outer loop does not count them again
					// later.
					int nCounter = 2;
					for(int nRun2=nRun1+1; nRun2<nEntries; nRun2++)
					{
						AvroEntry entry2 = g_AvroEntries.get(nRun2);
						
						if(entry2.cFieldOrSubtable == 'F')
						{
							if(entry1.szName.equals(entry2.szName))
							{
								// "%03d" pads to three digits: 2 gives _002; from 1000 on the
								// suffix has four digits.
								String szTemp = String.format("_%03d", nCounter++);
								entry2.szAvroName = entry2.szName;
								entry2.szName += szTemp;
								
								if(entry2.szRedefineOf.length() > 0)
								{
									// the redefined field is renamed to _001
									entry2.szRedefineOf += "_001";
								}
							}
						}
					}

					if(nCounter > 2)
					{
						// there has been at least one duplicated field. make this one a _001
						entry1.szAvroName = entry1.szName;
						entry1.szName += "_001";
					}
				}
			}
		}

		// Now build a final table structure out of the collected entries
		String szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
		String szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
		String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");
		String szOccurrenceArray = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Avro_Array_Occurrence", "5");
		String szOccurrenceMap = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Avro_Map_Occurrence", "5");
		String szDefaultLength = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Avro_String_Defaultlength", "100");
		String szOutputMsgFld = importPcFile.m_ImportProps.getProperty("Agent_File_Bigdata_Avro_Create_Output_Msgfld", "Y");	// defaults to Y
		// Default length for string and enum fields; MsgKey uses it as well, but never less than
		// 100.
		int nStringLength = AgentCommunication.parseInt(szDefaultLength);
		boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
		boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
		boolean bIsHostOutput = false;
		
		// Host output means objects "O" or a target that is not RDBS. It drops the TAB_IND field
		// name of input tables, sends subtable fields to the main output list and keeps
		// WithInTable on output fields.
		if(szObjectsToCreate.equals("O") || (bIsRDBSTarget == false))
		{
			bIsHostOutput = true;
		}
		
		// Open subtable names and their structures; index counter minus one is the innermost. At
		// most 20 levels can be open; a 21st push throws ArrayIndexOutOfBoundsException.
		String szSubTablesStack[] = new String[20]; 		// up to 20 levels deep
		ImportSubTableStructure SubStructures[] = new ImportSubTableStructure[20];
		int nSubTablesStackCounter = 0;
		
		// Names of array counter fields (codes 8020 and 8021 ending in "_c"). Map counters use
		// 8496 and are never pushed, so map subtables get no occurrence field.
		String szDependsOnStack[] = new String[20]; 		// stack for the counter fields of the array/map elements
		int nDependsOnStackCounter = 0;

		// init them all to null, so we can check if an entry in it is usable
		for(int i=0; i<20; i++) {
			SubStructures[i] = null;
		}
				
		// An empty property keeps the value from the previous call or the initial five.
		if(szOccurrenceArray != null && szOccurrenceArray.length() > 0)
		{
			g_nMaxOccursArray = AgentCommunication.parseInt(szOccurrenceArray);
		}
		if(szOccurrenceMap != null && szOccurrenceMap.length() > 0)
		{
			g_nMaxOccursMap = AgentCommunication.parseInt(szOccurrenceMap);
		}
		
		// make sure there is a MsgKey entry of at least the default string length
		RepoInputField MsgKey = new RepoInputField();
		MsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		MsgKey.m_szFieldName = "MsgKey";
		MsgKey.m_szSpecialName = MsgKey.m_szFieldName;
		// Added ahead of every schema field; type 7908 with a length of at least 100.
		MsgKey.m_nFieldLen = Math.max(100, nStringLength);
		MsgKey.m_nFieldType = 7908;
		Table.m_ObjectStructure.m_InputFields.add(MsgKey);

		// Accepts "Y", "y", "Yes" and so on; any value not starting with Y leaves out the output
		// MsgKey and its linkage, here and in every subtable.
		if(szOutputMsgFld.toUpperCase().startsWith("Y"))
		{
			RepoOutputField OutMsgKey = new RepoOutputField();
			OutMsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
			OutMsgKey.m_szOutputFieldName = "MsgKey";
			OutMsgKey.m_nFieldLen = Math.max(100, nStringLength);
			OutMsgKey.m_nFieldType = 908;
			Table.m_ObjectStructure.m_OutputFields.add(OutMsgKey);
			
			RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
			Linkage.m_szInputFieldName = MsgKey.m_szFieldName;
			Linkage.m_szOutputFieldName = OutMsgKey.m_szOutputFieldName;
			Table.m_ObjectStructure.m_Linkages.add(Linkage);
		}
		
		// now walk through all entries
		for(AvroEntry entry: g_AvroEntries)
		{
			RepoInputField InputField = new RepoInputField();
			
			if(entry.cFieldOrSubtable == 'S')
			{
				// got a subtable
				RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
				InputFieldTable.m_szTableName = new String(entry.szName);
				
				// set the subtable specifics
				if(entry.cSubtableSubType == 'A' || entry.cSubtableSubType == 'R')
				{
					InputFieldTable.m_nMaxOccurs = g_nMaxOccursArray;
				}
				else if(entry.cSubtableSubType == 'M')
				{
					InputFieldTable.m_nMaxOccurs = g_nMaxOccursMap;
				}

				if(nDependsOnStackCounter > 0)
				{
					// Example: counter "tags_c" is pushed before header "tags" arrives, so the
					// "tags" subtable gets "tags_c" as its occurrence field.
					String szFieldName = new String(entry.szName);
					szFieldName += "_c";
					if(szDependsOnStack[nDependsOnStackCounter-1].equals(szFieldName))
					{
						InputFieldTable.m_szActOccursField = szDependsOnStack[nDependsOnStackCounter-1];
					}
				}

				if(nSubTablesStackCounter > 0)
				{
					// Read before this subtable is pushed, so the top is still the enclosing
					// subtable.
					InputFieldTable.m_szSubTableOf = new String(szSubTablesStack[nSubTablesStackCounter-1]);
				}

				if(bIsHostOutput == false )
				{
					// set the name of the TAB_IND field in nesting tables
					InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName + "_TAB_IND";			
				}
				
				InputField.m_szWithInTable = InputFieldTable.m_szTableName;
				InputField.m_szFieldName = entry.szName;
				InputField.m_szSpecialName = entry.szAvroName;
				InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				InputField.m_nFieldLen = 0;
				InputField.m_nFieldType = 8010;
				
				// only arrays of records get an input field for the subtable
				if(entry.cSubtableSubType == 'R')
				{
					Table.m_ObjectStructure.m_InputFields.add(InputField);
				}

				if(Table.m_InputFieldTables == null)
				{
					Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
				}
				Table.m_InputFieldTables.add(InputFieldTable);
				
				RepoOutputTable subTable = new RepoOutputTable();
				subTable.m_szOutputTable = new String(InputField.m_szWithInTable);
				
				// the subtable structure for preparing the data for saving it later
				ImportSubTableStructure subStructure = new ImportSubTableStructure();
				subStructure.m_OutputTable = subTable;

				// From here on the fields that follow land in this subtable until the closing
				// entry pops it.
				szSubTablesStack[nSubTablesStackCounter] = entry.szName;
				SubStructures[nSubTablesStackCounter] = subStructure;
				nSubTablesStackCounter++;

				// checking if there are parents and if so nesting the subTable to it
				ImportSubTableStructure subStructureParent = null;
				// The parent link comes from the last structure already in this entry's own list;
				// the new structure is then appended to that list.
				if(entry.m_InSubTableStructures.size() > 0)
				{
					subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);

					if(subStructureParent != null)
					{
						subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
					}
				}

				subStructure.m_bForOccurs = true;
				entry.m_InSubTableStructures.add(subStructure);

				if(szOutputMsgFld.toUpperCase().startsWith("Y"))
				{
					RepoOutputField OutMsgKey = new RepoOutputField();
					OutMsgKey.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
					OutMsgKey.m_szOutputFieldName = "MsgKey";
					OutMsgKey.m_nFieldLen = Math.max(100, nStringLength);
					OutMsgKey.m_nFieldType = 908;
					subStructure.m_OutputFields.add(OutMsgKey);
					
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkage.m_szInputFieldName = MsgKey.m_szFieldName;
					Linkage.m_szOutputFieldName = OutMsgKey.m_szOutputFieldName;
					subStructure.m_Linkages.add(Linkage);

					// The unique key is built in the same order as the output fields: MsgKey, the
					// enclosing TAB_IND fields, then this one.
					if(subTable.m_szUniqueKeyFields.length() > 0)
					{
						subTable.m_szUniqueKeyFields += ",";
					}
					subTable.m_szUniqueKeyFields += OutMsgKey.m_szOutputFieldName;
				}

				// do the _TAB_IND fields of all enclosing subtables
				if(nSubTablesStackCounter > 1)
				{
					// Example: open stack [orders, items] gives items the field orders_TAB_IND
					// with linkage input "*TABIND=orders_TAB_IND*orders", then items_TAB_IND;
					// starting from an empty key with MsgKey on, the key is
					// "MsgKey,orders_TAB_IND,items_TAB_IND".
					for(int i=0; i<(nSubTablesStackCounter-1); i++)		// the last element is this subtable itself
					{
						RepoOutputField IndexField = new RepoOutputField();
						IndexField.m_szOutputFieldName = szSubTablesStack[i] + "_TAB_IND";
						IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
						IndexField.m_nFieldType = 500;
						IndexField.m_nFieldLen = 2;
						subStructure.m_OutputFields.add(IndexField);
					
						RepoReplicationLinkage linkage = new RepoReplicationLinkage();
						linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
						linkage.m_szInputFieldName = String.format("*TABIND=%s%s*%s", szSubTablesStack[i], "_TAB_IND", szSubTablesStack[i]);
						subStructure.m_Linkages.add(linkage);

						if(subTable.m_szUniqueKeyFields.length() > 0)
						{
							subTable.m_szUniqueKeyFields += ",";
						}
						subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
					}
				}

				// the _TAB_IND field of this subtable
				RepoOutputField IndexField = new RepoOutputField();
				IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
				IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				IndexField.m_nFieldType = 500;
				IndexField.m_nFieldLen = 2;
				subStructure.m_OutputFields.add(IndexField);
			
				RepoReplicationLinkage linkage = new RepoReplicationLinkage();
				linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
				linkage.m_szInputFieldName = String.format("*TABIND=%s%s*%s", subTable.m_szOutputTable, "_TAB_IND", subTable.m_szOutputTable);
				subStructure.m_Linkages.add(linkage);

				if(subTable.m_szUniqueKeyFields.length() > 0)
				{
					subTable.m_szUniqueKeyFields += ",";
				}
				subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;

				// add the subtable even if it has no fields of its own, but not for bigdata json/avro targets
				if(bIsBDJSTarget == false)
				{
					Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
				}
				// A header adds no input field of its own here, except the 'R' one above.
				continue;
			}
			else if((entry.cFieldOrSubtable == 'F') && ((entry.nFieldType == 8010) || (entry.nFieldType == 8011)))
			{
				// a record: set its length on the matching input field and close its subtable

				// search the InputFields entry from the end, by the schema name of a renamed block
				String szFieldName = (entry.szAvroName.length() > 0) ? entry.szAvroName : entry.szName;
				int nFieldsInArray = Table.m_ObjectStructure.m_InputFields.size();

				// Only the input fields added for 'R' subtables carry type 8010, so the length
				// lands on the array-of-records field; a plain nested record finds no match and
				// its length is not stored.
				for(int nRun=nFieldsInArray-1; nRun>=0; nRun--)
				{
					RepoInputField run = Table.m_ObjectStructure.m_InputFields.get(nRun);
					if(run.m_nFieldType == 8010)
					{
						String szCompare = run.m_szFieldName;
						if(szFieldName.equals(szCompare))
						{
							run.m_nFieldLen = entry.nFieldLength;
							break;
						}
					}
				}
			
				// pop the top from the stack
				if(nSubTablesStackCounter > 0)
				{
					// Pops only when the top is this record's name, so the block of a plain nested
					// record inside another subtable leaves that subtable open; the structure slot
					// is cleared with it.
					if(szSubTablesStack[nSubTablesStackCounter - 1].equals(szFieldName))
					{
						szSubTablesStack[nSubTablesStackCounter - 1] = "";
						SubStructures[nSubTablesStackCounter - 1] = null;
						nSubTablesStackCounter--;
					}
				}

				// pop the top from the stack
				if(nDependsOnStackCounter > 0)
				{
					String szTemp = new String(szFieldName);
					szTemp += "_c";
					if(szDependsOnStack[nDependsOnStackCounter - 1].equals(szTemp))
					{
						szDependsOnStack[nDependsOnStackCounter - 1] = "";
						nDependsOnStackCounter--;
					}
				}
				// A record block produces no input or output field itself.
				continue;
			}
			else if((entry.cFieldOrSubtable == 'F') && ((entry.nFieldType == 8020) || (entry.nFieldType == 8021)))
			{
				// Counter fields are pushed only when "_c" is the last two characters, then fall
				// through and are added as ordinary fields.
				if(entry.szName.lastIndexOf("_c") != -1)
				{
					if(entry.szName.lastIndexOf("_c") == (entry.szName.length() - 2))
					{
						szDependsOnStack[nDependsOnStackCounter] = entry.szName;
						nDependsOnStackCounter++;
					}
				}
			}
			
			// here the input field, the output field and the linkage are added
			RepoOutputField OutputField = new RepoOutputField();
			RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
			
			InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
			InputField.m_szFieldName = entry.szName;
			// Blocks without a fieldlength line give 0 here; the type mapping below overrides it
			// for most codes.
			InputField.m_nFieldLen = entry.nFieldLength;
			
			if(nSubTablesStackCounter > 0)
			{
				InputField.m_szWithInTable = new String(szSubTablesStack[nSubTablesStackCounter-1]);
			}
			OutputField.m_szOutputFieldName = InputField.m_szFieldName;
			OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
			// Copied before the type mapping changes the input length; the length is copied again
			// after the mapping.
			OutputField.m_nFieldLen = InputField.m_nFieldLen;
			OutputField.m_nFieldScale = InputField.m_nFieldScale;
			
			if((InputField.m_szWithInTable != null) && (InputField.m_szWithInTable.length() != 0) && ((bIsHostOutput == true) || (bIsBDJSTarget == true)))
			{
				OutputField.m_szWithInTable = InputField.m_szWithInTable;
			}

			Linkage.m_szInputFieldName = InputField.m_szFieldName;
			Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

			// in case the avroname has a different entry set the specialname accordingly
			String szAvroFieldName = entry.szName;

			if(entry.szAvroName.length() > 0)
			{
				szAvroFieldName = entry.szAvroName;
			}

			// Only when the first "_c" is the last two characters: "tags_c" becomes "tags", while
			// "a_cb_c" stays as it is. Any schema field whose name ends in "_c" loses it as well.
			if(szAvroFieldName.indexOf("_c") != -1)
			{
				if(szAvroFieldName.indexOf("_c") == (szAvroFieldName.length() - 2))
				{
					szAvroFieldName = szAvroFieldName.substring(0, szAvroFieldName.length() - 2);
				}
			}
			InputField.m_szSpecialName = szAvroFieldName;
			// Redefines keep the renamed original name, sequence 1 and the 2, 4, 6 numbering from
			// analyzeBlock.
			if(entry.szRedefineOf.length() > 0)
			{
				InputField.m_szRedefineOfField = entry.szRedefineOf;
				InputField.m_nRedefineSequence = 1;
				InputField.m_nBigDataNr1 = entry.nRedefineBigDataNr1;
			}

			InputField.m_nFieldType = entry.nFieldType;
			// Example: 8449 becomes 8448 and 8091 becomes 8090, so nullable and plain variants
			// share one branch.
			int nFieldType = (entry.nFieldType - (entry.nFieldType % 2));	// strip the nullable flag (odd types are nullable)

			// map the input data types to output data types
			if(nFieldType == 8448)
			{
				// Strings take the configured default length, since Avro gives them none.
				InputField.m_nFieldLen = nStringLength;
				OutputField.m_nFieldType = 448;
			}
			else if(nFieldType == 8492)
			{
				OutputField.m_nFieldType = 492;
				InputField.m_nFieldLen = 8;
			}
			else if(nFieldType == 8496)
			{
				OutputField.m_nFieldType = 496;
				InputField.m_nFieldLen = 4;
			}
			else if(nFieldType == 8480)
			{
				OutputField.m_nFieldType = 480;
				InputField.m_nFieldLen = 8;
			}
			else if(nFieldType == 8482)
			{
				// Double maps to the same output type 480 as float.
				OutputField.m_nFieldType = 480;
				InputField.m_nFieldLen = 8;
			}
			else if(nFieldType == 8508)
			{
				OutputField.m_nFieldType = 448;
				InputField.m_nFieldLen = nStringLength;

				if(entry.szEnumValues.length() > 0)
				{
					String szEnumValues = entry.szEnumValues;
					int nSize = szEnumValues.length();
					
					// Only the first 4000 characters of the comma list are kept.
					if(nSize > 4000) {
						// the default value is limited to 4000 chars, cut off the rest
						szEnumValues = szEnumValues.substring(0, 4000);
					}

					InputField.m_szDefaultValueType = " ";
					InputField.m_szDefaultValue = szEnumValues;
				}
			}
			else if(nFieldType == 8090)
			{
				// Boolean keeps the length from its block, which is 0 since boolean blocks carry
				// no fieldlength.
				OutputField.m_nFieldType = 912;
			}
			else if(nFieldType == 8050)
			{
				// Map keys keep the block length of 0.
				OutputField.m_nFieldType = 456;
			}
			else if(nFieldType == 8020)
			{
				// Array counters get a four-byte integer like int.
				OutputField.m_nFieldType = 496;
				InputField.m_nFieldLen = 4;
			}
			else if(nFieldType == 8010)
			{
				OutputField.m_nFieldType = -8000;
			}
			else 
			{
				// Codes without a branch here are only traced; the input field keeps its code.
				importPcFile.traceLine(String.format("ImportJson: Unknown field type (%d) found.\n", entry.nFieldType));
			}

			// Needed again because several branches set InputField.m_nFieldLen after the first
			// copy.
			OutputField.m_nFieldLen = InputField.m_nFieldLen;

			// This flag decides whether a renamed field closes its array. Take an array "vals"
			// with items ["int","string"]. The int is written as field "vals" with parent "vals",
			// and the string as a redefine of "vals". The duplicate pass then renames them to
			// vals_001 and vals_002, keeps "vals" in szAvroName and turns szRedefineOf into
			// "vals_001". Both compare szAvroName "vals". The first is followed by a redefine of
			// the same name, so it does not pop. The redefine, with no further redefine after it,
			// closes the subtable. An element field renamed because another field has the same
			// name closes its array the same way.
			boolean bIsArrayClose = true;
			String szNameToCompare = entry.szName;
			if((entry.cFieldOrSubtable == 'F') && (entry.szAvroName.length() > 0))
			{
				int nIndex = g_AvroEntries.indexOf(entry);

				if((nIndex+1) < g_AvroEntries.size())
				{
					AvroEntry next = g_AvroEntries.get(nIndex+1);
					if((next != null) && (next.szRedefineOf.length() > 0))
					{
						// the next one redefines the same field, so this one does not close the array
						if(next.szAvroName.equals(entry.szAvroName))
						{
							bIsArrayClose = false;
						}
					}
				}

				szNameToCompare = entry.szAvroName;
			}

			// The input field is always added; the output field and its linkage only when not
			// structural.
			Table.m_ObjectStructure.m_InputFields.add(InputField);
			if(OutputField.m_nFieldType != -8000)
			{
				// only add this field if it is not a structural one
				if(nSubTablesStackCounter > 0 && bIsHostOutput == false && bIsBDJSTarget == false)
				{
					// add to the current subtable on top of the stack
					ImportSubTableStructure subStructureTemp = SubStructures[nSubTablesStackCounter-1];
					if(subStructureTemp != null)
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

			// An element field is named like its array or map, so name equal to parent closes that
			// level: "vals" with parent "vals" closes, "m_key" with parent "m" does not.
			if(szNameToCompare.equals(entry.szParent))
			{
				if(bIsArrayClose)
				{
					// pop the top from the stack
					if(nSubTablesStackCounter > 0)
					{
						String szFieldName = szNameToCompare;
						// The structure slot is not cleared here; the next push overwrites it.
						if(szSubTablesStack[nSubTablesStackCounter - 1].equals(szFieldName))
						{
							szSubTablesStack[nSubTablesStackCounter - 1] = "";
							nSubTablesStackCounter--;
						}
					}
					
					// pop the top from the dependency stack
					if(nDependsOnStackCounter > 0)
					{
						String szFieldName = new String(szNameToCompare);
						szFieldName += "_c";
						if(szDependsOnStack[nDependsOnStackCounter - 1].equals(szFieldName))
						{
							szDependsOnStack[nDependsOnStackCounter - 1] = "";
							nDependsOnStackCounter--;
						}
					}
				}
			}
		}

		return nRc;
	}

	/*********************************************************************************************************************************************************
	 * Copy the parents keys from the main table into the subtable, together with a linkage for each key, and add them to the unique key of the subtable.
	 * @param importPcFile -- the ImportPCFile property data
	 * @param Table -- the ImportTableStructure from where we need the keys
	 * @param subTable -- the RepoOutputTable whose unique key gets extended
	 * @param subStructure -- the subtable where we want to add the keys
	 */
	static void copyParentKeyFieldsToSubTable(ImportPcFile importPcFile, ImportTableStructure Table, RepoOutputTable subTable, ImportSubTableStructure subStructure)
	{
		String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
		// Wrapping in commas makes the lookup match whole names: ",id,ts," contains ",id," but not
		// ",i,".
		String szKeyFields = "," + Table.m_szKeyList + ",";

		// The KeyForKeyless property, passed through Import.checkKeyFields, is used only when the
		// table has no key list.
		if((Table.m_szKeyList.length() == 0) && (szKeyForKeyless != null) && (szKeyForKeyless.length() > 0))
		{
			szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
			szKeyFields = "," + szKeyForKeyless + ",";
		}

		// copy the key fields from the output fields of the main table
		for(RepoOutputField field:Table.m_ObjectStructure.m_OutputFields)
		{
			String szNeedle = "," + field.m_szOutputFieldName + ",";
			
			if(szKeyFields.indexOf(szNeedle) != -1)
			{
				RepoOutputField KeyField = field.clone();
				KeyField.m_szOutputTableName = subTable.m_szOutputTable;
				subStructure.m_OutputFields.add(KeyField);

				RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
				keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
				// The linkage uses the key's output name on both sides.
				keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
				subStructure.m_Linkages.add(keyLinkage);

				if(subTable.m_szUniqueKeyFields.length() > 0)
				{
					subTable.m_szUniqueKeyFields += ",";
				}
				subTable.m_szUniqueKeyFields += KeyField.m_szOutputFieldName;
			}
		}
	}

	/*********************************************************************************************************************************************************
	 * Copy the parents keys that are not yet part of the subtables unique key from the main table to the front of the subtable, together with a linkage
	 * for each key, and put them in front of the unique key of the subtable.
	 * @param importPcFile -- the ImportPCFile property data
	 * @param Table -- the ImportTableStructure from where we need the keys
	 * @param subTable -- the RepoOutputTable whose unique key gets extended
	 * @param subStructure -- the subtable where we want to add the keys
	 */
	static void copyParentKeyFieldsToSubTable2(ImportPcFile importPcFile, ImportTableStructure Table, RepoOutputTable subTable, ImportSubTableStructure subStructure)
	{
		String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
		String szKeyFields = "," + Table.m_szKeyList + ",";

		if((Table.m_szKeyList.length() == 0) && (szKeyForKeyless != null) && (szKeyForKeyless.length() > 0))
		{
			szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
			szKeyFields = "," + szKeyForKeyless + ",";
		}

		int nKeyAdded = 0;
		// Wrapped in commas for the same whole-name match, so keys already in the subtable's
		// unique key are skipped.
		String szUniqueKeyFields =  "," + subTable.m_szUniqueKeyFields + ",";
		String szAddToUniqueKeyFields = "";

		// copy the key fields from the output fields of the main table
		for(RepoOutputField field:Table.m_ObjectStructure.m_OutputFields)
		{
			String szNeedle = "," + field.m_szOutputFieldName + ",";
			
			if((szKeyFields.indexOf(szNeedle) != -1) && (szUniqueKeyFields.indexOf(szNeedle) == -1))
			{
				// key found that is not yet part of the unique key
				RepoOutputField KeyField = field.clone();
				KeyField.m_szOutputTableName = subTable.m_szOutputTable;
				// Inserting at the running index puts the new keys in front of existing fields, in
				// main-table order.
				subStructure.m_OutputFields.add(nKeyAdded, KeyField);
				nKeyAdded++;
				
				RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
				keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
				keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
				subStructure.m_Linkages.add(keyLinkage);

				if(szAddToUniqueKeyFields.length() > 0)
				{
					szAddToUniqueKeyFields += ",";
				}
				szAddToUniqueKeyFields += KeyField.m_szOutputFieldName;
			}
		}

		if(szAddToUniqueKeyFields.length() > 0)
		{
			if(subTable.m_szUniqueKeyFields.length() > 0)
			{
				// Example: existing key "MsgKey,items_TAB_IND" with new keys id and ts becomes
				// "id,ts,MsgKey,items_TAB_IND".
				subTable.m_szUniqueKeyFields = szAddToUniqueKeyFields + "," + subTable.m_szUniqueKeyFields;
			}
			else
			{			
				subTable.m_szUniqueKeyFields += szAddToUniqueKeyFields;
			}
		}
	}

	// hook for file format specific preparation of the file content
	static String prepareSourceData(ImportPcFile importPcFile, String szSource)
	{
		// Returns the content unchanged, so doTest parses the raw file text.
		return szSource;
	}

	/**
	 * Returns the text before the first end marker and, when bRemoveFromSource is set, the text
	 * after it; without a marker LS is returned as constructed.
	 */
	static LinesStruct getNextBlock(String szSource, boolean bRemoveFromSource)
	{
		LinesStruct LS = new LinesStruct();

		int nIndex = szSource.indexOf(STR_AVRO_BLOCK_END);		// in our case this identifies a block end
		if(nIndex != -1)
		{
			// save the actual block
			LS.m_szActualLine = szSource.substring(0, nIndex);
			// The rest starts one character after the marker's start, so it keeps "====" and a
			// newline; that leftover line leads the next block and is passed over by the indexOf
			// key lookups.
			szSource = szSource.substring(nIndex + 1);
			if(bRemoveFromSource)
			{
				LS.m_szRestWithoutActualLine = szSource;
			}
		}
		return LS;
	}

	/**
	 * Turns one block into an AvroEntry and appends it to g_AvroEntries; it returns 0 in every
	 * case.
	 */
	static int analyzeBlock(String szActBlock)
	{
		AvroEntry newEntry = new AvroEntry();
		
		// block could be a subtable block (has the word subtable)
		int nStartSubtable = szActBlock.indexOf("subtable\n");
		// The map check comes first, so a map header becomes 'M' whatever its record flag says.
		int nStartMap = szActBlock.indexOf("type: map\n");
		int nStartArray = szActBlock.indexOf("type: array\n");
		int nStartRecord = szActBlock.indexOf("record: y\n");	// set for arrays containing records (maps carry it unused)

		if(nStartSubtable != -1)
		{
			newEntry.cFieldOrSubtable = 'S';
			// In a header the first "name: " is its name line, since "subtable" precedes it.
			newEntry.szName = getStringValueForKey(szActBlock, "name: ");
			newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
			
			// we want to find out if the subtable is a map or an array
			if(nStartMap != -1)
			{
				newEntry.cSubtableSubType = 'M';
			}
			else if(nStartArray != -1)
			{
				newEntry.cSubtableSubType = 'A';
				
				// an array containing records
				if(nStartRecord != -1)
				{
					newEntry.cSubtableSubType = 'R';
				}
			}
		}
		else
		{
			newEntry.cFieldOrSubtable = 'F';
			newEntry.szName = getStringValueForKey(szActBlock, "fieldname: ");
			newEntry.szParent = getStringValueForKey(szActBlock, "parent: ");
			// Absent keys give "" for text values and 0 for numbers, so a plain field has no
			// redefine, no symbols and length 0.
			newEntry.szRedefineOf = getStringValueForKey(szActBlock, "redefine of field: ");
			newEntry.szEnumValues = getStringValueForKey(szActBlock, "symbols: ");
			newEntry.nFieldLength = getIntValueForKey(szActBlock, "fieldlength: ");
			newEntry.nFieldType = getIntValueForKey(szActBlock, "fieldtype: ");
			newEntry.nFieldSequenceNr = getIntValueForKey(szActBlock, "fieldsequencenr: ");
			
			if(newEntry.szRedefineOf.length() != 0)
			{
				// Example: a union ["int","string","long"] on "x" gives the string redefine number
				// 2 and the long 4; a redefine of another name in between restarts the count at 2.
				newEntry.szName = newEntry.szRedefineOf;		// redefine fields always have the fieldname of the original one
				
				if(g_szLastRedefineName.equals(newEntry.szRedefineOf))
				{
					g_nRedefineBigDataNr1 += 2;					// further redefines of the same field: 4, 6, 8, ...
				}
				else
				{
					g_nRedefineBigDataNr1 = 2;		// first redefine of a field starts with 2
					g_szLastRedefineName = newEntry.szRedefineOf;
				}
				
				newEntry.nRedefineBigDataNr1 = g_nRedefineBigDataNr1;
			}
		}

		g_AvroEntries.add(newEntry);
		
		return 0;
	}

	/**
	 * Returns the text between the first occurrence of szKey and the next newline; "" when the
	 * text or key is empty, the key is absent or no newline follows. Example: "parent: a\n" with
	 * key "parent: " gives "a".
	 */
	static String getStringValueForKey(String szText, String szKey)
	{
		String szValue = "";
		
		if((szText != null && szText.length() > 0) && (szKey != null && szKey.length() > 0))
		{
			int nStart = szText.indexOf(szKey);
			if(nStart != -1)
			{
				// add the length of the key to start from the first character AFTER the key
				nStart += szKey.length();
				int nEnde = szText.indexOf("\n", nStart);
				if(nEnde != -1)
				{
					// so we have the value now
					szValue = szText.substring(nStart, nEnde);
					
					try
					{
						// Re-decodes the platform-charset bytes as UTF-8; a failure keeps the
						// value as cut out.
						szValue = new String(szValue.getBytes(), "UTF-8");
					}
					catch (Exception e)
					{}
				}
			}
		}
			
		return szValue;
	}
	
	/**
	 * Same lookup as getStringValueForKey, with the value parsed by AgentCommunication.parseInt; 0
	 * when the key or the closing newline is missing.
	 */
	static int getIntValueForKey(String szText, String szKey)
	{
		int nValue = 0;
		
		if((szText != null && szText.length() > 0) && (szKey != null && szKey.length() > 0))
		{
			int nStart = szText.indexOf(szKey);
			if(nStart != -1)
			{
				// add the length of the key to start from the first character AFTER the key
				nStart += szKey.length();
				int nEnde = szText.indexOf("\n", nStart);
				
				if(nEnde != -1)
				{
					// so we have the value now
					String szValue = szText.substring(nStart, nEnde);
					
					nValue = AgentCommunication.parseInt(szValue);
				}
			}
		}
		
		return nValue;
	}
	
	/**
	 * Returns null for anything that is not a JSONArray, including null, because the failed cast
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
		{}
		
		return JsonAsArray;
	}
	
	/**
	 * Returns null for anything that is not a JSONObject, including null.
	 */
	static JSONObject json_as_object(Object json)
	{
		JSONObject JsonAsObject = null;

		try
		{
			JsonAsObject = (JSONObject) json;
		}
		catch (Exception e)
		{}
		
		return JsonAsObject;
	}
	
	/**
	 * True for anything that is neither object nor array, so numbers, booleans and null count as
	 * strings too.
	 */
	static boolean json_is_string(Object json)
	{
		JSONObject JsonAsObject = json_as_object(json);
		JSONArray JsonAsArray = json_as_array(json);
		
		if((JsonAsObject == null) && (JsonAsArray == null))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns "" when the value is not a String, because the failed cast is caught, and null for
	 * null.
	 */
	static String json_as_string(Object json)
	{
		String szString = "";

		try
		{
			szString = (String) json;
		}
		catch (Exception e)
		{}
		
		return szString;
	}
	
	/**
	 * Returns null for a missing key, a JSON null value or a null object, since the
	 * NullPointerException of the last case is caught.
	 */
	static Object json_object_get(JSONObject jsonObject, String szKey)
	{
		Object obj = null;
		
		try
		{
			obj = jsonObject.get(szKey);
		}
		catch (Exception e)
		{}
		
		return obj;
	}
	
}
