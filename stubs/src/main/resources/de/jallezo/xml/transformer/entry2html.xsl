<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in: the page of an entry in the detail view (see HTMLTransformer). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="view.details.base"/>
  <xsl:param name="view.details.headimage"/>
  <xsl:param name="view.details.phraseology"/>
  <xsl:param name="view.details.playfile"/>
  <xsl:param name="view.details.etym"/>
  <xsl:param name="view.details.date"/>
  <xsl:param name="hasPrevious"/>
  <xsl:param name="hasNext"/>

  <xsl:template match="/entry">
    <html>
      <head>
        <meta name="generated" content="CURRENT_TIME"/>
        <style>
          body { font-family: sans-serif; font-size: 10pt; }
          h1 { font-size: 14pt; } h2 { font-size: 11pt; }
          .nav { float: right; } .nav a { text-decoration: none; margin-left: 6px; }
          .label { color: #1f5f9f; font-style: italic; } .tt { border-bottom: 1px dotted; cursor: help; }
          .tr { font-weight: bold; } .quote { font-style: italic; } .HL { background: #ffe36e; }
        </style>
        <script>function scrollToId(id) { var a = document.getElementsByName(id)[0]; if (a) { a.scrollIntoView(); } }</script>
      </head>
      <body>
        <div class="nav">
          <xsl:if test="$hasPrevious = 'true'"><a href="historyprevious:">&#9664;</a></xsl:if>
          <xsl:if test="$hasNext = 'true'"><a href="historynext:">&#9654;</a></xsl:if>
          <a href="preferite:{@id}">&#9734;</a>
        </div>
        <h1><img src="{$view.details.base}icons/{$view.details.headimage}"/><xsl:text> </xsl:text><xsl:apply-templates select="hw"/></h1>
        <p><xsl:apply-templates select="label|sound"/></p>
        <xsl:apply-templates select="sense|list"/>
        <xsl:if test="phrase">
          <h2><xsl:value-of select="$view.details.phraseology"/></h2>
          <xsl:apply-templates select="phrase"/>
        </xsl:if>
        <xsl:apply-templates select="quote|etym|date"/>
        <p><xsl:apply-templates select="xref"/></p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="sense"><p><b><xsl:number/>. </b><xsl:apply-templates/></p></xsl:template>
  <xsl:template match="label"><span class="label"><xsl:apply-templates/></span><xsl:text> </xsl:text></xsl:template>
  <xsl:template match="def|tr"><span class="{name()}"><xsl:apply-templates/></span><xsl:text> </xsl:text></xsl:template>
  <xsl:template match="phrase|quote"><p class="{name()}"><xsl:apply-templates/></p></xsl:template>
  <xsl:template match="etym"><p><i><xsl:value-of select="$view.details.etym"/>: </i><xsl:apply-templates/></p></xsl:template>
  <xsl:template match="date"><p><i><xsl:value-of select="$view.details.date"/>: </i><xsl:value-of select="label/@year"/> (<xsl:apply-templates/>)</p></xsl:template>
  <xsl:template match="xref"><a href="{$view.details.base}{@id}"><xsl:apply-templates/></a><xsl:text> </xsl:text></xsl:template>
  <xsl:template match="sound"><a href="play:{@file}"><xsl:value-of select="$view.details.playfile"/></a><xsl:text> </xsl:text><a href="stop:">&#9632;</a></xsl:template>
  <xsl:template match="list"><ul><xsl:apply-templates select="item"/></ul></xsl:template>
  <xsl:template match="item"><li><xsl:apply-templates/></li></xsl:template>
  <xsl:template match="a|span"><xsl:copy><xsl:copy-of select="@*"/><xsl:apply-templates/></xsl:copy></xsl:template>
</xsl:stylesheet>
