package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import backend.actions.CommonActions;
import backend.actions.CustomerActions;
import backend.actions.CardActions;
import backend.actions.ChatActions;
import backend.actions.MessageActions;
import backend.actions.MomentsActions;
import backend.actions.ShopCustomerActions;
import backend.actions.SaleStatisticsActions;
import backend.actions.AccountActions;
import backend.actions.ProfileActions;
import backend.actions.ArticleActions;
import backend.actions.PlayToEarnActions;
import backend.actions.PopupActions;
import backend.actions.ServiceActions;
import backend.actions.StageActions;
import backend.actions.DiscoveryActions;
import backend.actions.HomeActions;
import backend.actions.ShareTaskActions;
import backend.actions.ShareProfitActions;
import backend.actions.GoodsActions;
import backend.actions.CheckoutActions;
import backend.actions.CashierActions;
import backend.actions.EvaluationActions;
import backend.actions.RedEnvelopeActions;
import backend.actions.RedCompetitionActions;
import backend.actions.StaffActions;
import backend.actions.OrdersB2BActions;
import backend.actions.OrdersB2BOrderActions;
import backend.actions.LightStoreOrderActions;
import backend.actions.MallOrderActions;
import backend.actions.StartActions;
import backend.actions.WalletActions;
import backend.actions.WalletDetailActions;
import backend.actions.TaskActions;
import backend.actions.TaskListActions;
import backend.actions.AnnualMeetingActions;
import backend.actions.ClientRemarkActions;

/**
 * Backend stand-in for the app's ASMX/SOAP services, on the JDK's HTTP server at 127.0.0.1.
 * Every POST carries the SOAP 1.1 envelope that app.util.SoapRequestBuilder builds: the
 * operation element holds {@code <json>} (one JSON string) and maybe {@code <appKey>}. The call
 * is dispatched on its action key (a parameter such as RewardTaskAction or action, with the
 * sub-operation as value), else on the operation name; the reply is the JSON answer inside
 * {@code <OperationResult>}. The service path is not looked at: every ApiConstants address lands
 * here. GET paths (picture codes, pages) have their own handlers, the one of the longest matching
 * prefix answering; an uploaded picture is answered at its path ({@link #uploads}), each picture the
 * seeds name under /img/ or /images/ with a placeholder. A multipart upload (a POST of
 * multipart/form-data) and a payment's notify (a URL-encoded form) are dispatched on their
 * address's last segment and answered with bare JSON.
 *
 * Parts add their actions with {@link #on(String, String, Action)} (one handler per action key
 * and value) or {@link #onOperation(String, Action)}, in an actions class registered in
 * {@link #registerAll()}.
 *
 * Start: {@code new BackendServer(8089).start()}, or run {@link #main} (port as first argument).
 */
public class BackendServer {

    /** The port of the app's base address (system property seller.backend), 8089 by default. */
    public static final int DEFAULT_PORT = java.net.URI.create(System.getProperty("seller.backend", "http://127.0.0.1:8089")).getPort();
    public static final String NAMESPACE = "http://tempuri.org/";

    private final int port;
    private final BackendData data;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final Map<String, Action> operations = new LinkedHashMap<>();
    private final Map<String, HttpHandler> getHandlers = new LinkedHashMap<>();
    /** Uploaded pictures by the path of their address on this server; a GET of the path answers the picture. */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() throws IOException {
        this(DEFAULT_PORT);
    }

    public BackendServer(int port) throws IOException {
        this(port, BackendData.load());
    }

    public BackendServer(int port, BackendData data) {
        this.port = port;
        this.data = data;
        registerAll();
    }

    /** Every part's actions. */
    private void registerAll() {
        AccountActions.register(this);
        ProfileActions.register(this);
        ArticleActions.register(this);
        PlayToEarnActions.register(this);
        PopupActions.register(this);
        ServiceActions.register(this);
        StageActions.register(this);
        DiscoveryActions.register(this);
        HomeActions.register(this);
        ShareTaskActions.register(this);
        ShareProfitActions.register(this);
        CheckoutActions.register(this);
        CashierActions.register(this);
        EvaluationActions.register(this);
        RedEnvelopeActions.register(this);
        RedCompetitionActions.register(this);
        StartActions.register(this);
        CommonActions.register(this);
        GoodsActions.register(this);
        StaffActions.register(this);
        OrdersB2BActions.register(this);
        OrdersB2BOrderActions.register(this);
        LightStoreOrderActions.register(this);
        MallOrderActions.register(this);
        WalletActions.register(this);
        WalletDetailActions.register(this);
        TaskActions.register(this);
        TaskListActions.register(this);
        AnnualMeetingActions.register(this);
        CustomerActions.register(this);
        SaleStatisticsActions.register(this);
        MessageActions.register(this);
        ChatActions.register(this);
        CardActions.register(this);
        MomentsActions.register(this);
        ShopCustomerActions.register(this);
        ClientRemarkActions.register(this);
        HttpHandler picture = exchange -> send(exchange, 200, "image/png", PICTURE);
        onGet("/img/", picture);
        onGet("/images/", picture);
    }

    /** The picture answered for each one the seeds name (/img/…, /images/…): a plain placeholder, one grey square (PNG). */
    static final byte[] PICTURE = placeholder();

    private static byte[] placeholder() {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[64 * 64];
        java.util.Arrays.fill(grey, 0xDDDDDD);
        square.setRGB(0, 0, 64, 64, grey, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(square, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    public BackendData data() {
        return data;
    }

    /** The base address the app must use (system property seller.backend). */
    public String baseAddress() {
        return "http://127.0.0.1:" + port;
    }

    /** Handles calls whose parameter {@code key} has the value {@code value}. */
    public void on(String key, String value, Action action) {
        actions.put(key + "=" + value, action);
    }

    /** Handles calls to this operation that carry no registered action key. */
    public void onOperation(String operation, Action action) {
        operations.put(operation, action);
    }

    /** Handles GET requests whose path starts with prefix (and with no longer registered prefix). */
    public void onGet(String prefix, HttpHandler handler) {
        getHandlers.put(prefix, handler);
    }

    public synchronized BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            byte[] upload = uploads.get(path);
            if (upload != null) {
                String type = java.net.URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type == null ? "application/octet-stream" : type, upload);
                return;
            }
            String prefix = null;
            for (String p : getHandlers.keySet()) {
                if (path.startsWith(p) && (prefix == null || p.length() > prefix.length())) {
                    prefix = p;
                }
            }
            if (prefix != null) {
                getHandlers.get(prefix).handle(exchange);
                return;
            }
            notFound(exchange, "not found: " + path);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && (type.startsWith("multipart/form-data") || type.startsWith("application/x-www-form-urlencoded"))) {
            // an upload (AsyncHttpUtils.postMultipart) or a payment's notify (Alipay's, at the pay data's
            // notify_url): the operation is the address's last segment, the form's fields are the
            // parameters, the answer is the bare JSON
            String name = path.substring(path.lastIndexOf('/') + 1);
            String op = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
            com.google.gson.JsonElement reply = dispatch(new Call(op, type.startsWith("multipart") ? formFields(body, type) : urlFields(body), null, data, this));
            send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Element operation = operationElement(body);
        String op = operation.getLocalName() != null ? operation.getLocalName() : operation.getNodeName();
        String json = childText(operation, "json");
        String appKey = childText(operation, "appKey");
        JsonObject params = json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        com.google.gson.JsonElement reply = dispatch(new Call(op, params, appKey, data, this));
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + "Response xmlns=\"" + NAMESPACE + "\"><" + op + "Result>"
                + escape(reply.isJsonPrimitive() ? reply.getAsString() : reply.toString())
                + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
        send(exchange, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Finds the handler for a call: its action key first, then its operation. */
    public com.google.gson.JsonElement dispatch(Call call) throws Exception {
        for (Map.Entry<String, com.google.gson.JsonElement> p : call.params.entrySet()) {
            if (p.getValue().isJsonPrimitive()) {
                Action a = actions.get(p.getKey() + "=" + p.getValue().getAsString());
                if (a != null) {
                    return a.handle(call);
                }
            }
        }
        Action a = operations.get(call.operation);
        if (a != null) {
            return a.handle(call);
        }
        return Call.reply(Call.UNKNOWN, "未知的请求: " + call.operation + " " + call.params.keySet(), null);
    }

    /**
     * The fields of a multipart form: a text field as its text, a file as {filename, size}.
     */
    static JsonObject formFields(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("filename", file.group(1));
                f.addProperty("size", content.length());
                f.addProperty("data", java.util.Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
                fields.add(name.group(1), f);
            } else {
                fields.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The fields of a URL-encoded form (name=value&...). */
    static JsonObject urlFields(byte[] body) throws IOException {
        JsonObject fields = new JsonObject();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            fields.addProperty(java.net.URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? java.net.URLDecoder.decode(field[1], "UTF-8") : "");
        }
        return fields;
    }

    private static Element operationElement(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList bodies = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body");
        if (bodies.getLength() == 0) {
            throw new IllegalArgumentException("no SOAP body");
        }
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String childText(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                if (local.equals(name)) {
                    return n.getTextContent();
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 404 with this message as plain text. */
    public static void notFound(HttpExchange exchange, String message) throws IOException {
        send(exchange, 404, "text/plain;charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = new BackendServer(port).start();
        System.out.println("backend stand-in at " + server.baseAddress());
    }
}
