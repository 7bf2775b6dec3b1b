/*
 * Runs a JDK HttpServer on the loopback address that answers every path with the current envelope
 * and records the method and path of the last request. Starting it sets pos.base.url to its
 * address, so the app's requests go to it; stop clears the property and shuts the server down. The
 * fields are volatile because the test thread writes them while the server's handler thread reads
 * them.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A tiny HTTP server on this machine for the endpoints the backend stand-in does not serve: it
 * answers every request with the envelope it was given and remembers the last request line.
 */
class EnvelopeServer {
    private final HttpServer http;
    /**
     * The default is a success envelope with code 0 and null data; a test may assign another
     * before sending its request.
     */
    volatile String envelope = "{\"code\":0,\"message\":\"成功\",\"data\":null}";
    volatile String lastRequest;

    EnvelopeServer() throws IOException {
        // Port 0 lets the OS choose a free port, which is read back from getAddress after start.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            byte[] body = envelope.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The body length is known in advance, so the response is sent with that fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // The property is set after start so that the chosen port is already known.
        System.setProperty("pos.base.url", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    void stop() {
        System.clearProperty("pos.base.url");
        // A delay of 0 stops the server at once, without waiting for exchanges still running.
        http.stop(0);
    }
}
