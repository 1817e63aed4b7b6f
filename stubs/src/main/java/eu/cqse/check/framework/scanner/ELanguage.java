// Stand-in for the maker's enum ELanguage, which no registry serves.
package eu.cqse.check.framework.scanner;

/** Languages that have ABAP metadata files. */
public enum ELanguage {
	/** ABAP. */
	ABAP,
	/** ABAP data dictionary. */
	ABAP_DDIC,
	/** ABAP core data services. */
	ABAP_CDS
}
