package parser;

import ast.Text;
import sequence.TextSegment;

/**
 * Delimiter entry, either opening or closing.
 * <p>
 * Each delimiter is represented by a text node and the number of delimiter characters in it.
 */
public class Delimiter {

  boolean active = true;

  // Whether this delimiter can open
  final boolean canOpen;

  // Source position of the delimiter
  final TextSegment position;

  // reference to bracket when delimiters were added
  final BracketNode bracketNode;

  boolean matched = false;

  // Previous delimiter (delimiter stack)
  final Delimiter previous;

  // Number of delimiter characters in the node
  final int length;

  // The text node of the delimiters
  final Text node;

  /**
   * previous links the entries into a stack, newest first.
   */
  private Delimiter(TextSegment position, Text node, int length, Delimiter previous, BracketNode bracketNode, boolean canOpen) {
    this.node = node;
    this.length = length;
    this.canOpen = canOpen;
    this.previous = previous;
    this.bracketNode = bracketNode;
    this.position = position;
  }

  /**
   * Openers are created with canOpen true and closers with false; both push onto the given stack.
   */
  static Delimiter createOpener(TextSegment position, Text node, int length, Delimiter stack, BracketNode bracketNode) {
    return new Delimiter(position, node, length, stack, bracketNode, true);
  }

  static Delimiter createCloser(TextSegment position, Text node, int length, Delimiter stack, BracketNode bracketNode) {
    return new Delimiter(position, node, length, stack, bracketNode, false);
  }

  /**
   * Whether any bracket following this delimiter's bracket, not yet removed, ends within the given range.
   *
   * @param position the range to check
   */
  public boolean hasActiveBetween(TextSegment position) {
    final int begin = position.getStartOffset();
    final int end = position.getEndOffset();

    // Walks the brackets after this one in list order; a null bracketNode finds none and returns
    // false.
    for (BracketNode el = bracketNode == null ? null : bracketNode.next; el != null; el = el.next) {
      final int elPosition = el.getEndPosition();

      // The scan stops at the first bracket ending at or past end, so brackets after it are never
      // examined. Example: for range 5..10, a bracket ending at 7 that is not removed gives true,
      // while one ending at 10 stops the scan.
      if (elPosition >= end) {
        break;
      }

      if (elPosition >= begin && !el.removed) {
        return true;
      }
    }
    return false;
  }
}
