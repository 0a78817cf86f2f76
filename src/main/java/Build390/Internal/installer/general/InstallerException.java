/*
 * An exception carrying a user-facing message, a return code that defaults to -11, and an optional
 * nested cause. The constructor forms differ in what they set. The (String, Exception) form reuses
 * the message as the user message. The Exception-only form leaves both messages null, and when it
 * wraps an InstallerException it keeps that exception's nested cause rather than the wrapper
 * itself.
 */
package Build390.Internal.installer.general;

public class InstallerException extends Exception
{

  private int returnCode = -11;
  private Exception nestedException = null;
  public String userMessage = null;

  public InstallerException(String message,String userMessage)
  {
    super(message);
    this.userMessage = userMessage;
  }

  public InstallerException(String message,String userMessage, Exception e)
  {
    super(message);
    this.nestedException = e;
    this.userMessage = userMessage;
  }

  public InstallerException(String s, Exception e)
  {
    super(s);
    nestedException = e;
    userMessage = s;
  }

  public InstallerException(Exception e)
  {
    if( e instanceof InstallerException )
      nestedException = ((InstallerException) e).getNestedException();
    else
      nestedException = e;
  }

  public int getReturnCode()
  {
    return returnCode;
  }

  void setReturnCode(int r)
  {
    returnCode = r;
  }

  public String getUserMessage()
  {
    return userMessage;
  }

  public Exception getNestedException()
  {
      Exception e = nestedException;
      // Unwraps one level only: a nested InstallerException is replaced by its own cause when it
      // has one.
      if(e instanceof InstallerException && ((InstallerException) e).getNestedException() != null)
          e = ((InstallerException) e).getNestedException();
      return e;
  }

  public String toString()
  {
    StringBuffer msg = new StringBuffer();
    // An unset userMessage prints as "null". For example: "Copy failed" + NEWLINE + "RC=-11\n".
    msg.append(userMessage);
    msg.append(Constants.NEWLINE);
    msg.append("RC="+returnCode+"\n");
    if (nestedException!=null) {
      msg.append("-----<< Nested >>-----");
      msg.append(Constants.NEWLINE);
      msg.append(nestedException.toString());
      msg.append("-----<< Nested >>-----");
    }
    return msg.toString();
  }
}
