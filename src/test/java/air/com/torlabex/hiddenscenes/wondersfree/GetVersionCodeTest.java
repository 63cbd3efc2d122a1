/*
 * Captures standard output while GetVersionCode.main runs and checks that it prints exactly the
 * version followed by one line separator.
 */
package air.com.torlabex.hiddenscenes.wondersfree;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class GetVersionCodeTest {

    @Test
    public void printsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            // Restored in finally so that a throwing main does not leave later tests writing into
            // the buffer.
            System.setOut(out);
        }
        assertEquals("1.0.42" + System.lineSeparator(), printed.toString());
    }
}
