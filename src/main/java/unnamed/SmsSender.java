package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
  implements Runnable
{
  public static final int getSendState()
  {
    return sendState;
  }

  private static int sendState = 0;
  public final void setSendState(int state)
  {
    sendState = state;
  }

  private String address;
  private String content;
  private Thread thread;

  public final void send(String number, String text)
  {
    this.address = ("sms://" + number);
    this.content = text;
    setSendState(0);
    System.out.println("Номер" + number);
    System.out.println("Содержание" + this.content);
    Thread worker = new Thread(this);
    this.thread = worker;
    worker.start();
  }

  public final void run()
  {
    Connection connection = null;
    try
    {
      MessageConnection messageConnection = (MessageConnection)Connector.open(this.address);
      connection = messageConnection;
      TextMessage message = (TextMessage)messageConnection.newMessage("text");
      message.setAddress(this.address);
      message.setPayloadText(this.content);
      MessageConnection sendConnection = (MessageConnection)connection;
      sendConnection.send(message);
      // The pause sits between the send and setting state 1, so pollers see success about a second
      // after the send returns.
      try
      {
        Thread.sleep(1000L);
      }
      catch (Exception sleepException)
      {
      }
      setSendState(1);
      System.out.println("Send end: ");
    }
    catch (Throwable error)
    {
      System.out.println("Send caught error: ");
      setSendState(-1);
      try {
        Thread.sleep(1000L);
      }
      catch (Exception sleepException) {
      }
    }
    // connection stays null if Connector.open failed, so close runs only on an opened connection.
    if (connection != null)
      try {
        connection.close();
      }
      catch (IOException closeException) {
        System.out.println("Closing connection caught: ");
        closeException.printStackTrace();
      }
    // thread is cleared only after a further one-second pause; an interrupted sleep skips clearing
    // it.
    try {
      Thread.sleep(1000L);
      this.thread = null;
    } catch (Exception sleepException) {
    }
  }
}
