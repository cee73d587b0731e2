/*
 * Marker interface with no methods, shared by the copy, move, merge, delete and tree-walk
 * operations.
 */
package valnonix.apps.vd.files;

public interface FileOperation {}
