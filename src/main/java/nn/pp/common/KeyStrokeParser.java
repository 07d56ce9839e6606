package nn.pp.common;

import java.util.Vector;

import com.cyrilor.locale.KeyCodeTable;
import com.cyrilor.locale.KeyEntry;

import platform.core.Messages;

/**
 * The two keys the About dialog hands to AboutInfoLoader. They belong to the About data of the
 * product's package (its open source package list and licence), which this client does not have:
 * there are none. It also reads the key sequences of keyboard macros.
 */
public class KeyStrokeParser {
    /**
     * Always null, since there is no key to give.
     */
    public static String getPrimaryKey() {
        return null;
    }

    public static String getSecondaryKey() {
        return null;
    }

    /**
     * The steps of a macro ("p N&&r N&&s N") as the macro editor lists them: "Press " or
     * "Release " and the name of key N, or the name of delay N. A step naming no key of the table
     * is left out.
     */
    public static Vector<String> parse(String macro, KeyCodeTable table) {
        Vector<String> steps = new Vector<String>();
        // Each step is trimmed before it is split, so spaces around "&&" do no harm.
        for (String token : macro.split("&&")) {
            String[] step = token.trim().split(" ");
            // A step must be exactly two words with an all-digit second word. A digit run too
            // large for an int makes parseInt throw NumberFormatException.
            KeyEntry key = step.length == 2 && step[1].matches("\\d+") ? table.lookup(Integer.parseInt(step[1])) : null;
            if (key == null) {
                continue;
            }
            if (step[0].equals("p")) {
                steps.add(Messages.get("Press ") + key.getName());
            } else if (step[0].equals("r")) {
                steps.add(Messages.get("Release ") + key.getName());
            } else if (step[0].equals("s")) {
                // An "s" step shows only the name, with no Press or Release before it. Any other
                // first word adds nothing.
                steps.add(key.getName());
            }
        }
        return steps;
    }
}
