/*
 * Prints every key of the bundle for the language named by the first argument, one "key =
 * translation" line each, read from the TMX file named by the optional second argument.
 */
import java.util.Enumeration;
import java.util.Locale;

import net.dortedor.i18n.tmx.XMLPropertyResourceBundle;
import net.dortedor.i18n.tmx.XMLResourceBundle;

/******************************************************************************
**
**    Prints    each    key    of    a    language    with    its    translation.
**    Usage:    PrintBundle    LANGUAGE    [TMX-FILE]
**
******************************************************************************/
public class PrintBundle {

    public static void main(String[] args) {

        // Without a second argument the file stays null and the bundle lookup gets null instead of
        // a path.
        String file = args.length > 1 ? args[1] : null;

        XMLPropertyResourceBundle bundle = XMLResourceBundle.getBundle(file, new Locale(args[0]));

        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {

            String key = (String) keys.nextElement();

            System.out.println(key + " = " + bundle.getString(key));

        }

    }

}
