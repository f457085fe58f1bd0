/*
 * Checks XmlParser on small documents: parsing into XmlElement trees, entity and CDATA handling,
 * the indented and wire writers, and error messages with line numbers.
 */
package app.text.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.buffer.ParseException2;
import org.junit.Test;

public class XmlParserTest {

    @Test
    public void documentParsesIntoNodesAndWritesBackTheSameText() throws Exception {
        String text = "<a x=\"1 &amp; 2\" y=\"q\"><b>t &lt; u</b><c/></a>";
        XmlElement root = XmlParser.parse(text);

        assertEquals("a", root.name());
        // resolveEntity gives the attribute's value with its &amp; decoded to &.
        assertEquals("1 & 2", root.resolveEntity("x", null));
        assertEquals("t < u", ((XmlNode) root.getElement("b").children().first()).text());
        assertEquals(0, root.getElement("c").childCount());
        // With no whitespace in the source, formatIndented(2) gives the input back exactly, with &
        // and < escaped again.
        assertEquals(text, root.formatIndented(2));
    }

    @Test
    public void cdataBecomesTextThatIsWrittenEscaped() throws Exception {
        // The CDATA content is x<y]; the following ]]> closes the section.
        XmlElement root = XmlParser.parse("<a><![CDATA[x<y]]]></a>");

        XmlNode cdata = (XmlNode) root.children().first();
        assertTrue(cdata instanceof CData);
        assertEquals("x<y]", cdata.text());
        // Written back, the CDATA becomes plain escaped text rather than a CDATA section.
        assertEquals("<a>x&lt;y]</a>", root.formatIndented(2));
    }

    @Test
    public void wireFormReadsBackToAnEqualTree() throws Exception {
        XmlElement root = XmlParser.parse("<msg id=\"7\" text=\"a b\"><item name=\"n\"/>some text<item/></msg>");

        String wire = root.toXmlString();
        // The wire form closes elements with a bare </>, and it parses back to a tree that
        // emptyFilter compares as equal.
        assertTrue(wire, wire.endsWith("</>"));
        assertEquals(0, XmlNode.emptyFilter.compare(root, XmlParser.parse(wire)));
    }

    @Test
    public void declaredEntitiesExpandAndRecursiveOnesAreRejected() throws Exception {
        // Entity e is declared with an escaped <. Its expansion is written back escaped, followed
        // by the ! from the body.
        assertEquals("<a>v&lt;w!</a>", XmlParser.parse("<!DOCTYPE a [<!ENTITY e 'v&lt;w'>]><a>&e;!</a>").formatIndented(2));
        try {
            // An entity whose value refers to itself makes parse throw instead of expanding
            // without end.
            XmlParser.parse("<!DOCTYPE a [<!ENTITY e '&e;'>]><a>&e;</a>");
            fail();
        } catch (ParseException2 expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Recursive entity reference &e;"));
        }
    }

    @Test
    public void malformedDocumentReportsItsErrorWithThePosition() {
        try {
            XmlParser.parse("<a>\n<b></a>");
            fail();
        } catch (ParseException2 expected) {
            assertEquals("Unspecified XML stream:2: Expected </b>, not </a>", expected.getMessage());
        }
    }
}
