package net.dortedor.i18n.tmx;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/******************************************************************************
**
**    This    is    a    resource    bundle    that    users        of    the    resource
**    bundle    manager        will        get        when    they    ask
**    for    a    specific    resource    bundle.
**
******************************************************************************/
public class XMLPropertyResourceBundle extends ResourceBundle {



    private Hashtable hash = null;

    /**
     * Keeps the given table itself rather than a copy; getBundle shares one cached table among all
     * bundles of a language.
     */
    public XMLPropertyResourceBundle(Hashtable     ht)    {

        hash = ht;

    }

    public Enumeration getKeys() {

        return    hash.keys();

    }


    /**
     * Returns null for a missing key; getObject then throws MissingResourceException.
     */
    public Object handleGetObject(String        key)    {

        return    hash.get(key);

    }

}
