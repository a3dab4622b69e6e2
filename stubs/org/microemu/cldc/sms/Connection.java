/*
 * Stand-in for the SMS service, a billing host that cannot be reached from here. MicroEmulator's
 * Connector opens every "sms://" address through this class, found by its name; it comes before
 * the empty one of microemu-jsr-120 on the class path. It answers unpaid: every send fails with
 * an IOException, unless a test's own call sets allowSends.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** Lets sends through; only a test's own call sets it. */
    public static boolean allowSends = false;

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        if (!allowSends) {
            throw new IOException("SMS refused: the billing host is not reached (unpaid)");
        }
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * Receive always throws in this stub, where a JSR-120 MessageConnection blocks until a message
     * arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("SMS receive is not supported");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("SMS receive is not supported");
    }

    public void close() {
    }

    /** A text message as the game builds it. */
    static class Text implements TextMessage {
        private String address;
        private String payload;
        private final Date timestamp = new Date();

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public Date getTimestamp() { return timestamp; }
        public String getPayloadText() { return payload; }
        public void setPayloadText(String payload) { this.payload = payload; }
    }
}
