/*
 * Stands in for the browser's applet host: no browser here runs applets any more. It reads an HTML
 * page, takes the <applet> tag's code, width, height and <param>s, and runs the applet in a Frame.
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final Map<String, String> tag;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, InputStream> streams = new HashMap<>();
    private Applet applet;
    private boolean active = false;

    private AppletHost(URL page, Map<String, String> tag) {
        this.page = page;
        this.tag = tag;
    }

    /** The attributes of one tag, names in lower case. */
    private static Map<String, String> attributes(String s) {
        Map<String, String> m = new HashMap<>();
        Matcher a = ATTR.matcher(s);
        while (a.find())
            m.put(a.group(1).toLowerCase(), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
        return m;
    }

    public static Applet start(URL page) throws Exception {
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>", FLAGS).matcher(html);
        if (!m.find())
            throw new IllegalArgumentException("no <applet> tag in " + page);
        AppletHost host = new AppletHost(page, attributes(m.group(1)));
        Matcher p = Pattern.compile("<param\\b([^>]*)>", FLAGS).matcher(m.group(2));
        while (p.find()) {
            Map<String, String> pa = attributes(p.group(1));
            if (pa.get("name") != null)
                host.params.put(pa.get("name").toLowerCase(), pa.get("value"));
        }
        String code = host.tag.get("code");
        if (code.endsWith(".class"))
            code = code.substring(0, code.length() - ".class".length());
        int width = Integer.parseInt(host.tag.get("width").trim());
        int height = Integer.parseInt(host.tag.get("height").trim());
        Matcher t = Pattern.compile("<title>(.*?)</title>", FLAGS).matcher(html);
        String title = t.find() ? t.group(1).trim() : code;

        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        host.applet = applet;
        applet.setStub(host);
        Frame frame = new Frame(title);
        applet.setSize(width, height);
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet); // before init(): the applet's parent is the Frame
        applet.init();
        host.active = true;
        applet.start();
        frame.pack();
        applet.setSize(width, height);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                host.active = false;
                applet.destroy();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        return applet;
    }

    public static void main(String[] args) throws Exception {
        start(args[0].contains("://") ? new URL(args[0]) : new File(args[0]).toURI().toURL());
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        try {
            return new URL(page, ".");
        } catch (java.net.MalformedURLException e) {
            return page;
        }
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * An empty body: a browser host would resize the applet's area, but here the applet keeps the
     * size that start gave it.
     */
    public void appletResize(int width, int height) {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name.equalsIgnoreCase(tag.get("name")) ? applet : null;
    }

    /**
     * Lists only the one applet this host runs.
     */
    public Enumeration<Applet> getApplets() {
        Vector<Applet> v = new Vector<>();
        v.addElement(applet);
        return v.elements();
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * The URL and target are only printed, where a browser would open the document in that window
     * or frame.
     */
    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " " + target);
    }

    public void showStatus(String status) {
        // The status goes to standard output rather than a browser status bar, and blank text
        // prints nothing.
        if (status.trim().length() > 0)
            System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
