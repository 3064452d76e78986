package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's update server (MobileServlet), for runs and tests on this machine. It
 * reads the XML that Updater posts (Root with MessageType and the last id or date the app holds)
 * and answers from its data file (server-data.xml beside it) with what is newer: bars, services,
 * offers and images as the XML the app reads with simple-xml, or for CheckUpdate the number of
 * news. GET /images/NAME answers a plain placeholder PNG; the image addresses it hands out point
 * back at this server.
 * Start: java stubs/updateserver/UpdateServer.java [port] [data file]
 */
public class UpdateServer {

	private final HttpServer server;
	private final Document data;

	public UpdateServer(int port, File dataFile) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "text/xml; charset=utf-8";
		try {
			if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/images/")) {
				body = placeholderPng(exchange.getRequestURI().getPath());
				type = "image/png";
			} else {
				Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
				body = answer(request, "http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(400, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The answer to one posted request. */
	String answer(Document request, String base) throws Exception {
		String messageType = value(request, "MessageType");
		switch (messageType) {
		case "CheckUpdate":
			return String.valueOf(newer("punktUslugowy", "date_time", value(request, "LastBarDateTime")).size()
					+ newer("usluga", "date_time", value(request, "lastUslugaDateTime")).size()
					+ newer("promocja", "id", value(request, "lastPromocja")).size()
					+ newer("grafika", "date_time", value(request, "lastGrafikaDateTime")).size());
		case "BarActualization":
			return list("listaPunktowUslugowych", "listaPU", newer("punktUslugowy", "date_time", value(request, "LastBarDateTime")), base);
		case "UslugaActualization":
			return list("listaUslug", "lista_Uslug", newer("usluga", "date_time", value(request, "lastUslugaDateTime")), base);
		case "PromocjaActualization":
			return list("listaPromocji", "lista_Promocji", newer("promocja", "id", value(request, "lastPromocja")), base);
		case "TypeGrafikaAct":
			return list("listaGrafik", "listaGrafik", newer("grafika", "date_time", value(request, "lastGrafikaDateTime")), base);
		default:
			throw new IllegalArgumentException("unknown MessageType " + messageType);
		}
	}

	private static String value(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "-1" : nodes.item(0).getTextContent().trim();
	}

	/** The data file's entries named tag whose field is above the value the app sent. */
	private java.util.List<Element> newer(String tag, String field, String last) {
		java.util.List<Element> result = new java.util.ArrayList<Element>();
		long limit = Long.parseLong(last);
		NodeList entries = data.getElementsByTagName(tag);
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			if (Long.parseLong(entry.getElementsByTagName(field).item(0).getTextContent().trim()) > limit)
				result.add(entry);
		}
		return result;
	}

	private static String list(String root, String field, java.util.List<Element> entries, String base) throws Exception {
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element rootElement = out.createElement(root);
		Element list = out.createElement(field);
		out.appendChild(rootElement).appendChild(list);
		for (Element entry : entries) {
			Node copy = out.importNode(entry, true);
			NodeList addresses = ((Element) copy).getElementsByTagName("adres");
			// image addresses in the data file are paths on this server
			if (entry.getTagName().equals("grafika") && addresses.getLength() > 0)
				addresses.item(0).setTextContent(base + addresses.item(0).getTextContent().trim());
			list.appendChild(copy);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(out), new StreamResult(writer));
		return writer.toString();
	}

	/** A 64x48 PNG of one colour, taken from the image's name. */
	static byte[] placeholderPng(String name) throws IOException {
		int rgb = name.hashCode() & 0x7f7f7f;
		int width = 64, height = 48;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(rgb >> 16);
					deflater.write(rgb >> 8);
					deflater.write(rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0 };
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] content) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		int length = content.length;
		out.write(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length });
		out.write(typeBytes);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		long value = crc.getValue();
		out.write(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/updateserver/server-data.xml");
		new UpdateServer(port, dataFile).start();
		System.out.println("update server on http://127.0.0.1:" + port + "/MobileServlet");
	}
}
