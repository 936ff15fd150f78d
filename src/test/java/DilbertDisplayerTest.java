/*
 * Tests DilbertDisplayer.main end to end: serve starts a local HTTP server on port 80 that answers
 * "/" with a page and any other path with image bytes, then main runs and label() inspects the
 * window it opened. closeAll stops the server and disposes every frame after each test. The second
 * test calls closeAll midway, so its second main call finds nothing listening.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

// Under Xvfb; stubs/hosts (surefire's argLine) resolves the site's host name to 127.0.0.1.
class DilbertDisplayerTest {

    /**
     * The leading and trailing spaces are part of the exact text the label must hold.
     */
    private static final String GIVING_UP = "  Could not find URL of today's comic. Giving up.    ";

    private HttpServer server;

    @AfterEach
    void closeAll() {
        if (server != null) {
            server.stop(0);
        }
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();  // Never a window-closing event: EXIT_ON_CLOSE would end the JVM.
        }
    }

    @Test
    void showsTheImageThatThePageLinks() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 123 by 45 PNG has known dimensions, so the icon's size shows the served bytes
        // were decoded.
        ImageIO.write(new BufferedImage(123, 45, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("<p>Comic:</p>\n<IMG SRC=\"/comics/dilbert/archive/images/dilbert1.png\">\n", png.toByteArray());

        DilbertDisplayer.main(new String[0]);

        Icon icon = label().getIcon();
        assertEquals(123, icon.getIconWidth());
        assertEquals(45, icon.getIconHeight());
        // An empty string shows the label holds only the image, with no giving-up message.
        assertEquals("", label().getText());
    }

    @Test
    void givesUpWhenThePageHasNoLinkOrTheSiteIsDown() throws IOException {
        serve("<p>No comic today.</p>\n", new byte[0]);
        DilbertDisplayer.main(new String[0]);
        assertEquals(GIVING_UP, label().getText());

        closeAll();
        // Nulling the field keeps the later @AfterEach from stopping the same server again.
        server = null;
        DilbertDisplayer.main(new String[0]);  // Nothing listens: the IOException branch.
        assertEquals(GIVING_UP, label().getText());
    }

    private void serve(String page, byte[] image) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // Every path except "/" gets the image, so the test does not depend on which image
            // path main requests.
            byte[] body = exchange.getRequestURI().getPath().equals("/") ? page.getBytes() : image;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static JLabel label() {
        for (Frame frame : Frame.getFrames()) {
            // Frame.getFrames still lists disposed frames, and isDisplayable skips them, so after
            // closeAll the newly opened window is found.
            if (frame.isDisplayable() && frame.getTitle().equals("DilbertDisplayer")) {
                return (JLabel) ((JFrame) frame).getContentPane().getComponent(0);
            }
        }
        // Reached when main opened no window with this title.
        throw new AssertionError("no DilbertDisplayer window is open");
    }
}
