package net.dortedor.i18n.tmx;

/******************************************************************************
**
**    These        are        the        program-wide        default        settings        for    the
**    resource    bundle.  
** 
******************************************************************************/
public        interface    XMLResourceConstantsInterface    {

    /************************************************************************************
    **    XML    Parser.  
    **
    **        A    different    XML        parser    can    be        used    here.   
    **
    ************************************************************************************/
    public        static        final        String    DEFAULT_PARSER_NAME    =    "org.apache.xerces.parsers.DOMParser";

    /************************************************************************************
    **    Default        Resource    filename.    Used    if        no        filename    is        given
    **
    ************************************************************************************/
    public        static        final        String    DEFAULT_RESOURCE_FILENAME    =    "resources/resources.tmx";

}
