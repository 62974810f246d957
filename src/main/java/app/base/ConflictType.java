/*
 * Kinds of device conflict; IssuesUpdater adds only LABEL and DMX.
 */
package app.base;

public enum ConflictType {
  LABEL,
  DMX,
  STATE
}
