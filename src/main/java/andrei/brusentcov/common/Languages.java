/*
 * Two-constant enum of the application's languages; declaration order sets each ordinal.
 */
package andrei.brusentcov.common;

/**
 * Языки приложения
 */
public enum Languages {
	Ru,
	En
}
