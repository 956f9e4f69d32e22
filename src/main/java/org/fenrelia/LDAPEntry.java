/*
 * A node of a singly linked list, chained through next.
 */
package org.fenrelia;

class LDAPEntry {
	String Entry; 
	String DN;
	String AttributeValue[];
	LDAPEntry next;
}
