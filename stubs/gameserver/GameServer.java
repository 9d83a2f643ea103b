// Stand-in for the game's server, for tests and the start: a loopback HTTP server that answers
// each path with what the run gave it and keeps every request it received. Answers given with
// answer() are shifted by +15, as the server sends them to clients that shift back; answerPlain()
// sends the text as it is. start() points the app's requests at it (basemodules.server).
package gameserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    public static class Received {
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String path, String query, Map<String, List<String>> headers, String body) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final ServerSocket server;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Received> received = new ArrayList<>();

    private GameServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        handle(socket);
                    } catch (IOException e) {
                        // closed, or a client that went away
                    }
                }
            }
        }, "game-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    /** One HTTP/1.1 request a connection; header names are taken as they come. */
    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] requestLine = readLine(in).split(" ");
        Map<String, List<String>> headers = new HashMap<>();
        int length = 0;
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            headers.put(name, Collections.singletonList(value));
            if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
        }
        byte[] body = new byte[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; ) read += n;
        URI uri = URI.create(requestLine[1]);
        String path = uri.getRawPath().substring(1);
        synchronized (received) {
            received.add(new Received(path, uri.getRawQuery(), headers, new String(body, "UTF-8")));
        }
        Integer status = statuses.get(path);
        String answer = answers.get(path);
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + (status == null ? 404 : status) + " X\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    /** Starts a server on a free loopback port and sends the app's requests to it. */
    public static GameServer start() throws IOException {
        GameServer gameServer = new GameServer();
        System.setProperty("basemodules.server", gameServer.getUrl());
        return gameServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void answer(String path, String json) {
        StringBuilder shifted = new StringBuilder();
        for (int i = 0; i < json.length(); i++) shifted.append((char) (json.charAt(i) + 15));
        answerPlain(path, shifted.toString());
    }

    public void answerPlain(String path, String text) {
        respond(path, 200, text);
    }

    public void respond(String path, int status, String text) {
        statuses.put(path, status);
        answers.put(path, text);
    }

    public List<Received> received(String path) {
        List<Received> matching = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (path == null || r.path.equals(path)) matching.add(r);
            }
        }
        return matching;
    }

    public void stop() {
        System.clearProperty("basemodules.server");
        try {
            server.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
