/*
 * Loads a TMX translation file once per JVM and hands out per-language resource bundles built from
 * it. getBundle creates the single instance on first use. Its field initializers first build a
 * small in-memory default document, and the constructor's loadFile then replaces it with the
 * parsed file's root element when parsing gets that far. For each requested language, toHashtable
 * maps every tu element to its matching translation, and the table is cached in generatedHash
 * under the upper-cased language code. reload and setFilename drop the instance, so the next
 * getBundle rereads the file and rebuilds every language table.
 */
package net.dortedor.i18n.tmx;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/******************************************************************************
**
**    This    is        the        container    of    the        resource    bundle.
**    This    class        is        a    singleton        (i.e.,    a    JVM    should        only    load
**    this    bundle        into    memory    once).
**
******************************************************************************/
public    class    XMLResourceBundle    implements    XMLResourceConstantsInterface    {

    /**
     * Shared by all callers. It stays null until the first getBundle call and again after reload
     * or setFilename.
     */
    private        static        XMLResourceBundle    m_bundle    =    null;    // *the*    bundle

    /**
     * Used by loadFile only when getBundle was given a null filename, so a non-null argument
     * always wins over this value.
     */
    private        static        String    m_xmlFileString        =    DEFAULT_RESOURCE_FILENAME;

    /************************************************************************************
    **    Private    constructor.    DO    NOT        USE.    Use        getBundle()    below.
    ************************************************************************************/
    private    XMLResourceBundle(String    bundleFileName)    {

        // Field initializers have already run here, so m_element holds the default document before
        // loading starts.
        loadFile(bundleFileName);

    }


    /************************************************************************************
    **    Clears    the        existing        instance    of    the        bundle    in
    **    memory,        so        if        a        THREAD            requests            a        new    bundle
    **    with        different        translated        resources,    a        NEW        instance    will
    **    be        created    and        populated.
    **
    ************************************************************************************/
    public        static        void    reload()    {

        // The cached language tables go with the instance, so the next getBundle call parses the
        // file again.
        m_bundle    =    null;

    }




    /************************************************************************************
    **    Stores    the        given    filename    and        clears    the        existing    instance
    **    of        the        bundle    in        memory.
    **
    ************************************************************************************/
    public    static    void    setFilename(String        filename)    {

        // Takes effect only through a null filename passed to getBundle, because loadFile falls
        // back to this value only in that case.
        m_xmlFileString    =    filename;
        m_bundle        =    null;    // force    new        
    }

    /*************************************************************************************
    **    Returns    the        resources    for    the        language    of    the        given    locale.
    **    The        translations    of    each    language    are        built    once    and        cached.
    *************************************************************************************/
    public    static        XMLPropertyResourceBundle        getBundle(String        bundleFileName,    Locale    locale)    {

        // The filename argument matters only when the instance is created; later calls reuse the
        // loaded document whatever name they pass.
        if    (m_bundle    ==    null)        {

            m_bundle    =    new    XMLResourceBundle(bundleFileName);

        }

        // The cache key and the tuv match both use the upper-cased language, for example
        // Locale.ENGLISH gives "EN". Country and variant are ignored, so two locales sharing a
        // language share one table.
        String    language    =    locale.getLanguage().toUpperCase();

        if    (m_bundle.containsKey(language))        {

            // Each call returns a new wrapper, but every wrapper for a language shares the same
            // cached Hashtable.
            return        new        XMLPropertyResourceBundle((Hashtable)m_bundle.get(language));

        }

        Hashtable    ht        =    m_bundle.toHashtable(locale);

        m_bundle.put(language,ht);

        return        new        XMLPropertyResourceBundle(ht);

    }


    /************************************************************************************
    **    Internal        method        to        load        the        XML    resources.
    **
    ************************************************************************************/
    private        void        loadFile(String        filename)        {

        if        (filename        ==        null)    {

            filename    =    m_xmlFileString;

        }

        try        {

                // The class named by DEFAULT_PARSER_NAME must have a public no-argument
                // constructor and extend XMLParser, or the cast fails.
                XMLParser    parser    =    (XMLParser)Class.forName(DEFAULT_PARSER_NAME).newInstance();

                // The file is opened before the parser type is checked. A missing file goes to the
                // FileNotFoundException handler, leaving m_element as the default document.
                InputSource    in        =    new    InputSource(new        FileInputStream(filename));

                // Any other parser type parses nothing, so the default document stays in place.
                if        (parser        instanceof        DOMParser)        {

                    // external    entities    are    not    resolved
                    parser.setEntityResolver(new    EntityResolver()    {

                        public    InputSource    resolveEntity(String    publicId,    String    systemId)    {

                            // Every external entity or DTD reference resolves to empty content
                            // instead of being read from its system ID.
                            return    new    InputSource(new    StringReader(""));

                        }

                    });

                    ((DOMParser)parser).parse(in);

                    // Assigned before the null check, so after that check fails m_element is no
                    // longer the default document.
                    m_element    =    ((DOMParser)parser).getDocument().getDocumentElement();

                    if        (m_element    ==    null)        {

                        throw    new        MissingResourceException(
                            "DOM is null",
                            "XMLResourceBundle",
                            "dom"
                        );

                    }

                }
        }        catch        (ClassNotFoundException        e)        {

                // Each handler only prints the exception to standard output. Construction still
                // completes, and lookups then run against whatever m_element holds.
                System.out.println(e);

        }        catch        (FileNotFoundException    fnf)    {

                System.out.println(fnf);

        }        catch        (IOException    ioe)        {

                System.out.println(ioe);

        }        catch        (SAXException        sax)    {

                System.out.println(sax);

        }        catch        (InstantiationException    ex)        {

                System.out.println(ex);

        }        catch        (IllegalAccessException    exe)    {

                System.out.println(exe);

        }        catch        (MissingResourceException    mre)    {

                System.out.println(mre);

        }

    }

    /************************************************************************************
    **    An        XML    element        version        of    the    TMX    file    is        loaded    into    "m_element"            .
    **    This        method        creates    a    Hashtable    of        the        translated        to
    **    the        values    of        m_element    and        returns    it    to        getBundle()    above.
    **
    ************************************************************************************/
    private        Hashtable        toHashtable(Locale    locale)        {

        Hashtable                    hashcontents            =        null;

        String                        language                =        locale.getLanguage().toUpperCase();

        // Searches all descendants of the root, so tu elements are found whether or not they sit
        // under body.
        NodeList                    listOfTermUnits    =    m_element.getElementsByTagName("tu");

        int                            numberOfTermUnits    =    listOfTermUnits.getLength();

        // A document with no tu elements gives an empty table, which getBundle still caches for
        // that language.
        if(    numberOfTermUnits    ==    0    )    return        new    Hashtable();

        String                        temp_key            =    "";

        String                        temp_value            =    "";

        NamedNodeMap            temp_list            =    null;

        Attr                            temp_attr            =    null;

        NodeList                    listOfTUVs    =    null;

        NodeList                    listOfSEG            =    null;

        Element                    TUVElement    =    null;

        int                            numberOfTUVs    =    0;

        hashcontents                =    new        Hashtable(numberOfTermUnits);

        for(    int    i=0;    i<numberOfTermUnits;    i++    )        {    //    term    units

            // Reset for each tu so that a unit with no tuv in the requested language is skipped
            // rather than reusing the previous unit's text.
            temp_value            =    null;

            temp_list                =    listOfTermUnits.item(i).getAttributes();

            // The key is the value of whichever attribute the map holds at index 0, so tu elements
            // are expected to carry a single attribute.
            temp_attr                =    (Attr)temp_list.item(0);

            // One tu without attributes discards every pair collected so far and yields an empty
            // table.
            if(    temp_attr    ==    null    )    return        new        Hashtable();

            temp_key                =    temp_attr.getValue();

            Node    termUnit            =    listOfTermUnits.item(i);

            if(    termUnit.getNodeType()    ==    Node.ELEMENT_NODE    )    {

                Element    termUnitElement    =    (Element)termUnit;

                listOfTUVs            =    termUnitElement.getElementsByTagName("tuv");

                numberOfTUVs        =    listOfTUVs.getLength();

            }

            // The loop does not stop at the first match, so if several tuv elements carry the
            // language, the last one's text is used.
            for(    int    j=0;    j<numberOfTUVs;    j++    )    {    // language                

                temp_list                =    listOfTUVs.item(j).getAttributes();

                temp_attr                =    (Attr)temp_list.item(0);

                // The comparison is case-sensitive, so lang values in the file must be upper case
                // to match, for example "EN".
                if(    temp_attr.getValue().equals(language)    )    {    // translated    value    found!    

                    TUVElement        =    (Element)listOfTUVs.item(j);

                    listOfSEG            =    TUVElement.getElementsByTagName("seg");

                    // Only the first seg and its first child are read. An empty seg gives "", and
                    // a seg whose first child is an element gives a null node value, so that unit
                    // is left out.
                    temp_value            =    listOfSEG.item(0).hasChildNodes()    ?    listOfSEG.item(0).getFirstChild().getNodeValue()    :    "";

                }

            }

            if(        temp_key    !=    null    &&    temp_value        !=    null    )    {    // add    key-value    pair

                // A later tu with the same key overwrites the earlier value.
                hashcontents.put(temp_key,temp_value);

            }

        }

        return    hashcontents;

    }

    /**
     * Cache of language code to the key-to-text Hashtable built by toHashtable.
     */
    private    Hashtable    generatedHash    =    new    Hashtable();

    private    boolean    containsKey(Object    key)    {

        return    generatedHash.containsKey(key);

    }

    private    Object        get(Object    key)    {

        return    generatedHash.get(key);

    }

    private        void    put(Object    key,    Object    value)    {

        generatedHash.put(key,value);

    }

    /**
     * Initialized before the constructor body runs, so a load that fails before parsing leaves
     * this fallback in use.
     */
    Element        m_element    =    returnDefaultDocument();

    // Builds    a    small    default    TMX    document    in    memory.
    public        Element    returnDefaultDocument()    {

        Element                        result                =    null;

        DocumentImpl            di                                =    null;

        try        {

            ElementImpl    elem    =    null;

            ElementImpl    elem2    =    null;

            ElementImpl    elem3    =    null;

            di                                =    new        DocumentImpl();

            // The root element is created but never appended to the document. Lookups work only on
            // its subtree.
            result                =    di.createElement("tmx");

            elem                =    new        ElementImpl(di,"header");

            result.appendChild(elem);

            elem                =    new        ElementImpl(di,"body");

            result.appendChild(elem);

            // The tu is appended to the root beside body, not inside it. It still matches
            // getElementsByTagName("tu") because that search covers all descendants.
            elem                =    new        ElementImpl(di,"tu");

            elem.setAttribute("name","length");

            // Iteration 0 adds lang "BR" with "longo", and iteration 1 adds lang "EN" with "long".
            // For an English locale, toHashtable therefore maps "length" to "long".
            for(    int    i=0;    i<2;    i++    )    {

                elem2            =    new        ElementImpl(di,"tuv");

                elem2.setAttribute("lang",(i==1?"EN":"BR"));

                elem.appendChild(elem2);

                elem3            =    new    ElementImpl(di,"seg");

                elem3.appendChild(di.createTextNode((i==1?"long":"longo")));

                elem2.appendChild(elem3);

            }

            result.appendChild(elem);

        }        catch        (Exception    e)        {

            // On failure the trace is printed, and result is either null or a partly built root,
            // depending on where the exception occurred.
            e.printStackTrace();

        }

        return        result;

    }

}
