package app.error;

import util.Checks;

/**
 * Exception that carries a numeric error code.
 */
public final class TaskException extends Exception {

  public final int errorCode;

  public TaskException(int errorCode, String message) {
    super(checkedMessage(message));
    this.errorCode = errorCode;
  }

  public TaskException(Exception e) {
    super(checkedMessage("Internal error has occurred when executing ML Kit tasks"), e);
    // Every wrapped exception reports code 13 with a fixed message, and the original exception is
    // kept as the cause.
    this.errorCode = 13;
  }

  // Runs the non-empty check before the message reaches the superclass.
  private static String checkedMessage(String message) {
    Checks.checkNotEmpty(message, "Provided message must not be empty.");
    return message;
  }
}
