/*
 * Acts as another user's IM client in tests. It connects over MINA with the app's own
 * serialization codec and Call class, and the IO handler adds every incoming Call to a shared
 * list. login sends a login Call and blocks in await until the server answers with loginSuccess,
 * then keeps the returned ticket for later sends. await polls find over that list, so tests read
 * the server's pushes in arrival order. close ends the session and disposes the connector.
 */
package com.belviro.android.hmt;

import com.belviro.client.SelfObjectSerializationCodecFactory;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second IM session for tests (another user's phone): a plain MINA connector with the app's
 * own codec and Call class. It keeps every Call the server sends it.
 */
public class ImPeer {

    /**
     * MINA's IO thread appends while the test thread iterates in find; a CopyOnWriteArrayList
     * gives each loop a stable snapshot.
     */
    public final List<Call> received = new CopyOnWriteArrayList<Call>();
    private final NioSocketConnector connector = new NioSocketConnector();
    private IoSession session;
    /**
     * Null until login succeeds, so Calls sent before login carry a null ticket.
     */
    private String ticket;

    public ImPeer(String host, int port) {
        SelfObjectSerializationCodecFactory codec = new SelfObjectSerializationCodecFactory();
        // The largest size lets the decoder accept Calls of any size.
        codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession s, Object message) {
                if (message instanceof Call) {
                    received.add((Call) message);
                }
            }
        });
        // Blocks until the connect attempt finishes; the constructor returns with the session
        // ready to write.
        ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
        future.awaitUninterruptibly();
        session = future.getSession();
    }

    /** Logs in and waits for loginSuccess. */
    public ImPeer login(String name, String pwd) throws Exception {
        send("loginAction", "login", new Class[]{String.class, String.class}, name, pwd);
        // The ticket is the second parameter of the server's loginSuccess Call.
        ticket = (String) await("LoginProcessor", "loginSuccess").getParams()[1];
        return this;
    }

    public String ticket() {
        return ticket;
    }

    public void send(String action, String method, Class<?>[] types, Object... params) {
        // Each Call is tagged with the app and client enums and the current ticket, as the app's
        // own client sends them.
        session.write(new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, action, method, types, params, ticket));
    }

    /** The first Call to processor.method the server sent, waiting up to 10 s. */
    public Call await(String processor, String method) throws Exception {
        // Polls every 20 ms for up to 10 s, then fails with everything received so far.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Call c = find(processor, method);
            if (c != null) {
                return c;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("peer got no " + processor + "." + method + "; got " + received);
    }

    public Call find(String processor, String method) {
        for (Call c : received) {
            // The processor matches by class-name suffix and the method by exact name; the
            // earliest matching Call is returned.
            if (c.getClassName().endsWith(processor) && method.equals(c.getMethodName())) {
                return c;
            }
        }
        return null;
    }

    public void close() {
        if (session != null) {
            // Waits up to 2 s for the close, then dispose releases the connector's threads.
            session.closeNow().awaitUninterruptibly(2000);
        }
        connector.dispose();
    }
}
