/*
 * STAND-IN plumbing (test only): the shared HTTP plumbing of the server stand-ins AccountServer and
 * MixServer. One JDK HttpServer per port on loopback 127.0.0.1, started once per JVM on daemon
 * threads and found again by every Robolectric sandbox's copy of the stand-in through a named holder
 * thread; its one context forwards to the handler its attribute names, so a copy takes over in one
 * step; plus writing an answer.
 */
package com.belvaza.stub;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

public final class LoopbackHttp {

    private static final String HANDLER = "handler";

    /** Keeps the server's context findable by every copy of the stand-ins (Robolectric loads one per sandbox). */
    private static final class Holder extends Thread implements Supplier<HttpContext> {
        private final HttpContext context;

        Holder(String name, HttpContext context) {
            super(name);
            this.context = context;
            setDaemon(true);
        }

        @Override
        public HttpContext get() {
            return context;
        }

        @Override
        public void run() {
            while (true) {
                LockSupport.park(this);
            }
        }
    }

    private LoopbackHttp() {
    }

    /**
     * Makes handler answer every path on 127.0.0.1:port, first starting the server there (threads
     * named name) if no copy has; true when it was started by this call.
     */
    public static boolean serve(String name, int port, int threads, HttpHandler handler) {
        synchronized (HttpServer.class) {
            HttpContext context = runningContext(name);
            if (context != null) {
                // One put: a request arriving meanwhile meets the old handler or the new, never none
                // (a removed and re-created context answered it 404).
                context.getAttributes().put(HANDLER, handler);
                return false;
            }
            open(name, port, threads, handler);
            return true;
        }
    }

    /** Answers with status and body (none when empty). */
    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static HttpContext runningContext(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((name + "-holder").equals(t.getName()) && t instanceof Supplier) {
                return (HttpContext) ((Supplier<?>) t).get();
            }
        }
        return null;
    }

    /** Binds and starts from a daemon thread, so the server's own threads are daemons too. */
    private static void open(String name, int port, int threads, HttpHandler handler) {
        final HttpServer[] box = new HttpServer[1];
        final Exception[] error = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                HttpServer server = null;
                // Another build's tests may hold the port for a while: wait up to a minute.
                for (int attempt = 0; server == null; attempt++) {
                    try {
                        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                    } catch (BindException busy) {
                        if (attempt >= 60) {
                            throw busy;
                        }
                        Thread.sleep(1000);
                    }
                }
                server.setExecutor(Executors.newFixedThreadPool(threads, r -> {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                }));
                HttpContext context = server.createContext("/", ex -> ((HttpHandler) ex.getHttpContext().getAttributes().get(HANDLER)).handle(ex));
                context.getAttributes().put(HANDLER, handler);
                server.start();
                new Holder(name + "-holder", context).start();
                box[0] = server;
            } catch (Exception e) {
                error[0] = e;
            }
        }, name + "-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (box[0] == null) {
            throw new IllegalStateException(name.replace('-', ' ') + " stand-in cannot listen on 127.0.0.1:" + port, error[0]);
        }
    }
}
