package jallezo.ui.core.search;

/**
 * <code>EntryNotFoundException</code> is thrown when an {@link Entry} is
 * requested but is not found in the database.
 * 
 */
public class EntryNotFoundException extends RuntimeException {

  private String message;
  private static final long serialVersionUID = -833198182635639797L;

  /**
   * @param id - the id that can not be found
   */
  public EntryNotFoundException(String id) {
    // Nothing is passed to the superclass, so getMessage is overridden to return this text.
    message = "The entry with the id " + id + " is missing";
  }

  /**
   * @see java.lang.Throwable#getMessage()
   */
  @Override
  public String getMessage() {
    return message;
  }
}
