import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
* Uses a URL to connect to the web site
* www.dilbert.com and read the HTML source
* of that page, looking for a link to an image
* of the daily Dilbert cartoon.  Creates an
* ImageIcon from that URL and displays the
* image.
* 
*/
public class DilbertDisplayer {

    public static void main(String[] args) {
        showDilbert();
    }

    private DilbertDisplayer() {
            // Private constructor prevents anyone from
            // ever creating an object of this class.
    }

    public static void showDilbert() {
            // Creates a window displaying one of the daily
            // Dilbert comics.  The link to the image is read
            // from the site www.dilbert.com.

        JFrame frame;  // The window in which the image is displayed.
        JLabel content;  // Label to display the image.

        frame = new JFrame("DilbertDisplayer");

        content = new JLabel("    Connecting to Dilbert web site...    ");
        frame.getContentPane().add(content);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.pack();
        frame.show();  // Opens the window and leaves it open.

        URL url = getDilbertURL();

        if (url == null) {
                // Couldn't find image URL; couldn't do anything else here
            content.setText("  Could not find URL of today's comic. Giving up.    ");
        }
        else {
                // Found image URL, so get the image to display it.
            content.setText("    URL found. Loading...    ");
            ImageIcon newIcon = new ImageIcon(url);  // Load the image from URL.
            content.setIcon(newIcon);  // Put the image into the label.
            content.setText("");
            // Packing again lets the window grow from the text's size to the image's size.
            frame.pack();  // Window size is set to fit label and the image.
        }
    }

    private static URL getDilbertURL() {
            // Connects to the web URL www.dilbert.com and reads the
            // HTML source code from that URL.  It finds the first
            // occurrence of a string like "/comics/dilbert/archive/images/dilbert2001230.gif".
            // It returns a URL that can be used for loading that image file.
            // Returns null if no such image url can be found.

        String line;
        URL dilberturl;
        InputStream stream;
        BufferedReader in = null;

        try {
            dilberturl = new URL("http://www.dilbert.com");
            stream = dilberturl.openStream();
            in = new BufferedReader(new InputStreamReader(stream));
            line = in.readLine();
            while (line != null) {
                // The search is case-sensitive and goes one line at a time, so a tag split across
                // lines or written in lowercase is not found.
                int pathstart = line.indexOf("IMG SRC=\"/comics/dilbert/archive/images/dilbert");
                // The match must begin with the 9 characters IMG SRC=" so that skipping 9 leaves
                // the path starting at its leading slash.
                if (pathstart != -1) {
                        // line contains the string "IMG SRC=/comics/dilbert/archive/images/dilbert",
                        // which is what we are looking for, so extract the image file name and
                        // use it to make a URL pointing to the image file.
                    String path = line.substring(pathstart+9);
                    // The closing quote must be on the same line; if it is missing, substring(0,
                    // -1) throws StringIndexOutOfBoundsException, which the IOException handler
                    // does not catch.
                    int pathend = path.indexOf('\"');
                    path = path.substring(0,pathend);
                    // The path begins with "/", so it joins the host into an absolute URL.
                    return new URL("http://www.dilbert.com" + path);
                }
                line = in.readLine();
            }
            return null;
        }
        catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL also gives null.
            return null;
        }
        finally {
            try {
                if (in != null)
                    in.close();  // Also closes the network stream under it.
            }
            catch (IOException e) {
            }
        }
    }

} // end class DilbertDisplayer
