package messages;

/**
 * A message that is written out as bytes by a MessageWriter.
 */
public interface Message {
}
