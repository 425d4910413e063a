/*
 * 文档权限服务的本地替身（stand-in），不是该服务本身。
 *
 * 平台的文档权限服务不在本仓库内。本替身只提供 med-auth 调用的一个接口：
 *   POST /perm/doc/batch-grant   请求体为授权记录的 JSON 数组
 * 它保存每条授权（仅在内存中）、逐条打印，并返回 {"code":200,"message":"操作成功","data":保存条数}。
 *
 * 只需 JDK 运行：java stubs/PermServiceStub.java [端口，默认 8091]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the single batch-grant path on the loopback address: each request body is parsed by the
 * nested JSON reader into maps, lists, strings, longs, doubles and booleans, and every array
 * element is appended, under a lock on the shared list, and printed. The reply carries the count
 * stored by that request. A runtime error, such as a non-POST method, malformed JSON or a body
 * that is not an array, turns into a 400 reply whose message has its double quotes replaced by
 * single quotes.
 */
public class PermServiceStub {

    /** 已保存的授权记录 */
    private static final List<Map<String, Object>> GRANTS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/perm/doc/batch-grant", PermServiceStub::batchGrant);
        server.start();
        System.out.println("PermServiceStub listening on 127.0.0.1:" + port);
    }

    private static void batchGrant(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("only POST is accepted");
            }
            Object parsed = new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
            if (!(parsed instanceof List<?> list)) {
                throw new IllegalArgumentException("a JSON array of grants is expected");
            }
            int stored = 0;
            synchronized (GRANTS) {
                for (Object item : list) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> grant = (Map<String, Object>) item;
                    GRANTS.add(grant);
                    stored++;
                    System.out.println("GRANT doc=" + grant.get("docId") + " grantee=" + grant.get("granteeId")
                            + " granteeType=" + grant.get("granteeType") + " source=" + grant.get("authSource")
                            + " canRead=" + grant.get("canRead") + " canDownload=" + grant.get("canDownload")
                            + " canPrint=" + grant.get("canPrint") + " canAnnotate=" + grant.get("canAnnotate")
                            + " desensitizeLevel=" + grant.get("desensitizeLevel")
                            + " expireTime=" + grant.get("expireTime") + " envLimit=" + grant.get("envLimit"));
                }
                System.out.println("STORED " + stored + " (total " + GRANTS.size() + ")");
            }
            body = "{\"code\":200,\"message\":\"操作成功\",\"data\":" + stored + "}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"code\":400,\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\",\"data\":null}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 最小的 JSON 解析器：对象、数组、字符串、数字、true/false/null */
    private static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("unexpected trailing content at " + pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end of JSON");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (peek('}')) {
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("unexpected character at " + pos);
            }
            String number = text.substring(start, pos);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n' -> sb.append('\n');
                        case 't' -> sb.append('\t');
                        case 'r' -> sb.append('\r');
                        case 'b' -> sb.append('\b');
                        case 'f' -> sb.append('\f');
                        case 'u' -> {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                        }
                        default -> sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            expect('"');
            return sb.toString();
        }

        private boolean peek(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("'" + c + "' expected at " + pos);
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
