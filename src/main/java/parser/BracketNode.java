/*
 * Entry in a doubly linked list of bracket runs, each tied to the text node holding it and to a
 * character segment; positions index into that segment. The methods split text around matched
 * brackets, find adjacent text siblings that belong to no neighbouring entry, and wrap the nodes
 * between an opener and a closer into a container node.
 */
package parser;

import ast.Node;
import ast.Text;
import ast.TextContainer;
import delimiter.DelimiterRun;
import sequence.TextSegment;

/**
 * Delimiter run entry with links to the neighbouring entries.
 */
public class BracketNode implements DelimiterRun {

  // Position in source of the run
  int index;
  /**
   * Run length. With the default of 1, the end position is index + 1.
   */
  int len = 1;

  // Reference to previous bracket
  BracketNode previous;

  // Reference to next bracket
  BracketNode next;

  // The text node that contains the bracket
  final Text node;

  final TextSegment chars;

  final boolean canOpen;
  final boolean canClose;

  // The bracket character
  final char ch;

  // Whether this entry is no longer active
  boolean removed = false;

  BracketNode(TextSegment chars, Text node, char ch, boolean canOpen, boolean canClose, BracketNode previous, int index) {
    this.chars = chars;
    this.node = node;
    this.ch = ch;
    this.canOpen = canOpen;
    this.canClose = canClose;
    this.previous = previous;
    this.index = index;
  }

  @Override
  public boolean canClose() {
    return this.canClose;
  }

  @Override
  public boolean canOpen() {
    return this.canOpen;
  }

  /**
   * Inserts after this node a text node holding the last descriptionLength characters up to this
   * run's end. Before the opener's node it inserts one holding the first descriptionLength
   * characters from the opener's start.
   */
  public void linkTo(int descriptionLength, BracketNode opener) {
    final Text text = new Text();
    text.setChars(precedingChars(descriptionLength));

    final Text linkRefText = new Text();
    linkRefText.setChars(opener.followingChars(descriptionLength));

    getNode().insertAfter(text);
    opener.getNode().insertBefore(linkRefText);
  }

  public int getEndPosition() {
    return index + len;
  }

  public int getStartPosition() {
    return index;
  }

  public TextSegment getChars() {
    return this.chars;
  }

  public TextSegment precedingChars(int length) {
    // Example: with index 10, len 1 and length 1, the range is 10 to 11.
    return this.chars.subSequence(getEndPosition() - length, getEndPosition());
  }

  public TextSegment followingChars(int length) {
    return this.chars.subSequence(getStart(), getStart() + length);
  }

  public int getStart() {
    return index;
  }

  /**
   * Returns the following sibling when it is a text node not owned by the next entry; otherwise
   * returns null.
   */
  Text previousNode() {
    // noinspection ConstantConditions
    final Node sibling = this.node.getNext();
    if (sibling instanceof Text) {
      if (this.next == null || this.next.node != sibling) {
        return (Text) sibling;
      }
    }
    return null;
  }

  public Text getNode() {
    return node;
  }

  /**
   * Returns the preceding sibling when it is a text node not owned by the previous entry;
   * otherwise returns null.
   */
  Text nextNode() {
    // noinspection ConstantConditions
    final Node sibling = this.node.getPrevious();
    if (sibling instanceof Text) {
      if (this.previous == null || this.previous.node != sibling) {
        return (Text) sibling;
      }
    }
    return null;
  }

  @Override
  public int length() {
    return this.len;
  }

  /**
   * Moves every sibling after this node, up to but not including ender's node, into spoke, which
   * must also be a Node. Each next sibling is saved first because appending detaches the node. The
   * middle is then set to the characters from this run's end to ender's start.
   */
  public void moveNodesTo(TextContainer spoke, BracketNode ender) {
    Node tmp, node = this.getNode().getNext();
    for (; node != null && node != ender.getNode(); node = tmp) {
      tmp = node.getNext();
      ((Node) spoke).appendChild(node);
    }

    spoke.setMiddle(this.chars.subSequence(this.getEndPosition(), ender.getStart()));
    this.getNode().insertAfter((Node) spoke);
  }

  /**
   * Moves both the start and the end position, since the end is derived from index.
   */
  public void setStart(int start) {
    this.index = start;
  }

}
