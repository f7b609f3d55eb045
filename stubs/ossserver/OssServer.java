// Stand-in for the Aliyun OSS server: one bucket and key pair on 127.0.0.1, at a free port. It keeps
// the objects PUT into the bucket, checks each request's signature and answers OSS's XML errors.
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssServer {
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final String bucket;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final HttpServer server;

    public OssServer(String bucket, String accessKeyId, String accessKeySecret) throws IOException {
        this.bucket = bucket;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String resource = exchange.getRequestURI().getPath();
        String[] bucketAndKey = resource.substring(1).split("/", 2);
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String prefix = "OSS " + accessKeyId + ":";
        String error = !bucket.equals(bucketAndKey[0]) ? "NoSuchBucket"
                : !auth.startsWith(prefix) ? "InvalidAccessKeyId"
                : !auth.equals(prefix + sign(exchange, resource)) ? "SignatureDoesNotMatch" : null;
        if (error == null) {
            // Stores the body whatever the HTTP verb is, and answers without the ETag and request
            // id headers that OSS sends.
            objects.put(bucketAndKey[1], body);
            exchange.sendResponseHeaders(200, -1);
        } else {
            // The error XML holds only Code, where OSS also sends Message, RequestId and HostId.
            byte[] xml = ("<Error><Code>" + error + "</Code></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(error.equals("NoSuchBucket") ? 404 : 403, xml.length);
            exchange.getResponseBody().write(xml);
        }
        exchange.close();
    }

    /** HMAC-SHA1 over the verb, Content-MD5, Content-Type, Date, the x-oss- headers and the resource. */
    private String sign(HttpExchange exchange, String resource) {
        StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String name : new String[] {"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            text.append(value == null ? "" : value).append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(), values.get(0).trim());
            }
        });
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // Query subresources are never added to the signed resource here, unlike OSS, which
            // appends them.
            return Base64.getEncoder().encodeToString(
                    mac.doFinal(text.append(resource).toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
