// Stand-in for the card readers of the machine the console runs on, which this one lacks: a
// javax.smartcardio provider whose readers are jcardsim's simulated terminals, each holding a
// simulated Java Card (jcardsim's CardSimulator with its sample HelloWorldApplet installed under
// APPLET_AID). main() makes it the machine's default TerminalFactory and starts the program, which
// then lists these readers as it lists real ones.
package standin;

import java.security.Provider;
import java.security.Security;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

import com.licel.jcardsim.samples.HelloWorldApplet;
import com.licel.jcardsim.smartcardio.CardSimulator;
import com.licel.jcardsim.smartcardio.CardTerminalSimulator;

import javacard.framework.AID;

/**
 * Settings (system properties): card.readers (1: how many readers are plugged in, read at each
 * listing; 0: none), card.program (nn.pp.remoteconsole.RemoteConsoleApplication: the program
 * main() starts with its arguments).
 */
public class CardReaderStandIn extends Provider {
    static final String TYPE = "CardReaderStandIn";
    /** The AID the card's applet is selected by. */
    public static final byte[] APPLET_AID = { (byte) 0xF0, 0x43, 0x52, 0x50, 0x01 };

    public static void main(String[] args) throws Exception {
        install();
        Class.forName(System.getProperty("card.program", "nn.pp.remoteconsole.RemoteConsoleApplication"))
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * Makes these readers the machine's; before anything asks javax.smartcardio for its default.
     */
    public static void install() {
        Security.addProvider(new CardReaderStandIn());
        System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", TYPE);
    }

    public CardReaderStandIn() {
        super(TYPE, "1.0", "Simulated card readers");
        put("TerminalFactory." + TYPE, Readers.class.getName());
    }

    /** The readers plugged in now: "Simulated Reader 0" and on, a card in each. */
    public static class Readers extends TerminalFactorySpi {
        public Readers(Object params) {
        }

        @Override
        protected CardTerminals engineTerminals() {
            String[] names = new String[Integer.getInteger("card.readers", 1)];
            for (int i = 0; i < names.length; i++) {
                names[i] = "Simulated Reader " + i;
            }
            CardTerminals terminals = CardTerminalSimulator.terminals(names);
            for (String name : names) {
                CardSimulator card = new CardSimulator();
                card.installApplet(new AID(APPLET_AID, (short) 0, (byte) APPLET_AID.length), HelloWorldApplet.class);
                card.assignToTerminal(terminals.getTerminal(name));
            }
            return terminals;
        }
    }
}
