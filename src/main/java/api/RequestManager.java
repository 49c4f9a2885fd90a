/*
 * Keeps one shared RequestManager that owns a Volley RequestQueue, and makes HTTPS sockets use
 * newer TLS versions as soon as the class loads. getInstance builds the manager on its first call
 * with the context it is given. Later calls return that same object and ignore their context. The
 * queue is built from the application context. Requests go in through addToRequestQueue and can be
 * cancelled as a group by tag.
 */
package api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RequestManager {

    public static RequestManager instance;
    public RequestQueue requestQueue;
    public Context context;

    public RequestManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    // Makes HttpsURLConnection use sockets limited to TLSv1.1 and TLSv1.2
    static {
        // If the TLS context cannot be created or initialised, the exception is dropped and
        // HttpsURLConnection keeps the platform's own default factory.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Wraps the platform's default TLS socket factory. Cipher suite queries go straight to the
     * wrapped factory. Each createSocket overload passes the new socket through enableTls before
     * returning it.
     */
    public static class TlsSocketFactory extends javax.net.ssl.SSLSocketFactory {

        public SSLSocketFactory delegate;

        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            // Passing null for key managers, trust managers and random source makes JSSE use its
            // installed defaults for all three.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String s, int i, boolean b)
                throws IOException {
            // Layers TLS over an already connected socket; the delegate's layered socket replaces
            // the parameter and is the one that gets restricted.
            socket = delegate.createSocket(socket, s, i, b);
            return enableTls(socket);
        }

        @Override
        public Socket createSocket(String s, int i) throws IOException {
            Socket socket = delegate.createSocket(s, i);
            return enableTls(socket);
        }

        @Override
        public Socket createSocket(String s, int i, InetAddress inetAddress,
                                   int i2) throws IOException {
            Socket socket = delegate.createSocket(s, i, inetAddress, i2);
            return enableTls(socket);
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
            Socket socket = delegate.createSocket(inetAddress, i);
            return enableTls(socket);
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i,
                                   InetAddress inetAddress2, int i2) throws IOException {
            Socket socket = delegate.createSocket(inetAddress, i, inetAddress2, i2);
            return enableTls(socket);
        }

        /**
         * setEnabledProtocols replaces the whole enabled list, so any other protocol (TLSv1, for
         * example) is switched off for sockets made here. A socket that is not an SSLSocket is
         * returned as is.
         */
        public final Socket enableTls(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }


    }


    /**
     * synchronized means two threads calling at once cannot each build a manager. Only the first
     * caller's context is ever stored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Goes through getRequestQueue rather than the field, so a queue is created first if the field
     * is still null.
     */
    public <T> void  addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Cancels only queued or in-flight requests whose tag equals the given one; a null queue means
     * nothing has been sent, so nothing is done.
     */
    public void cancelPendingRequests(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
    /**
     * The constructor already calls this, so the field is normally set. The lazy check only
     * matters if it was cleared later.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
