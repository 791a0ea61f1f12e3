/*
 * Declares an empty class with no fields, constructors or methods.
 */
package model.graph;

public class GraphLayer {
}
