// Stand-in for the app's backend: what it serves besides JSON - the daily readings RSS (readings.example), each
// church's news RSS feeds, the iCal calendars, bulletin PDFs and pages from the data file, uploaded files and images.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.server.Api.Failure;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import static standin.server.Store.instant;
import static standin.server.Store.list;
import static standin.server.Store.str;

final class Feeds {

    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter ICAL = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
    private static final String RSS = "application/rss+xml; charset=utf-8";

    private Feeds() {
    }

    // ---- readings

    /**
     * GET readings.example/ (or ?date=yyyy-MM-dd): an RSS 2.0 feed of the data file's readings, the asked day
     * (today by default) first, then the others newest first. Each item's description has one
     * div.poetry per reading with an h4 heading whose link text is the verse reference.
     */
    static Reply readings(Store s, Request r) {
        LocalDate day = r.query.containsKey("date") ? LocalDate.parse(r.query.get("date")) : LocalDate.now();
        List<JsonObject> items = new ArrayList<>(list(s.data, "readings"));
        items.sort(Comparator.comparing((JsonObject o) -> !Store.day(str(o, "date")).equals(day))
                .thenComparing(o -> Store.day(str(o, "date")), Comparator.reverseOrder()));
        StringBuilder xml = channel("Daily Readings", "{server}/readings.example/", "The readings of the Mass for each day");
        for (JsonObject reading : items) {
            String date = Store.day(str(reading, "date")).toString();
            String link = "{server}/readings.example/" + date;
            xml.append("<item>\n")
                    .append(element("title", str(reading, "title")))
                    .append(element("link", link))
                    .append(element("guid", link))
                    .append(element("description", readingHtml(reading, link)))
                    .append(element("pubDate", RFC_822.format(instant(date))))
                    .append("</item>\n");
        }
        return Reply.text(200, RSS, xml.append("</channel>\n</rss>\n").toString());
    }

    private static String readingHtml(JsonObject reading, String link) {
        StringBuilder html = new StringBuilder();
        int n = 0;
        for (JsonObject section : list(reading, "sections")) {
            html.append("<div class=\"poetry\"><h4>").append(str(section, "name")).append(" <a href=\"").append(link).append("#r").append(++n)
                    .append("\">").append(str(section, "verse")).append("</a></h4>").append(str(section, "text")).append("</div>");
        }
        return html.toString();
    }

    /** GET readings.example/yyyy-MM-dd: that day's readings as a page (the feed items' link). */
    static Reply readingPage(Store s, String date) {
        for (JsonObject reading : list(s.data, "readings")) {
            if (Store.day(str(reading, "date")).toString().equals(date)) {
                String link = "{server}/readings.example/" + date;
                return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>" + escape(str(reading, "title"))
                        + "</title></head><body><h1>" + escape(str(reading, "title")) + "</h1>" + readingHtml(reading, link) + "</body></html>\n");
            }
        }
        throw new Failure(404, "no readings for " + date);
    }

    // ---- news feeds

    /** GET news/{church_id}/{feed}.rss: the church's feeds[feed] items published by now, newest first. */
    static Reply news(Store s, String churchId, String file) {
        JsonObject church = s.churches.get(Integer.valueOf(churchId.matches("\\d+") ? churchId : "-1"));
        String feed = file.replaceAll("\\.rss$", "");
        JsonObject feeds = church == null || !church.has("feeds") ? null : church.getAsJsonObject("feeds");
        if (feeds == null || !feeds.has(feed)) throw new Failure(404, "no such feed");
        List<JsonObject> items = new ArrayList<>(list(feeds, feed));
        items.removeIf(i -> instant(i, "date").isAfter(Instant.now()));
        items.sort(Comparator.comparing((JsonObject i) -> instant(i, "date")).reversed());
        StringBuilder xml = channel(str(church, "name") + " - " + feed, "{server}/news/" + churchId + "/" + file, str(church, "name"));
        for (JsonObject item : items) {
            xml.append("<item>\n")
                    .append(element("title", str(item, "title")))
                    .append(element("link", str(item, "link")))
                    .append(element("guid", str(item, "link")))
                    .append(element("description", str(item, "description")));
            if (item.has("content")) xml.append(element("content:encoded", str(item, "content")));
            xml.append(element("pubDate", RFC_822.format(instant(item, "date"))));
            if (item.has("image")) {
                xml.append("<media:content url=\"").append(escape(str(item, "image"))).append("\" type=\"image/png\" medium=\"image\">")
                        .append("<media:thumbnail url=\"").append(escape(str(item, "image"))).append("\"/></media:content>\n");
            }
            xml.append("</item>\n");
        }
        return Reply.text(200, RSS, xml.append("</channel>\n</rss>\n").toString());
    }

    private static StringBuilder channel(String title, String link, String description) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n")
                .append(element("title", title)).append(element("link", link)).append(element("description", description))
                .append(element("lastBuildDate", RFC_822.format(Instant.now())));
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">\n";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- calendars

    /** GET calendars/{id}.ics: an external calendar of the data file as iCalendar. */
    static Reply calendar(Store s, String file) {
        String id = file.replaceAll("\\.ics$", "");
        for (JsonObject church : s.churches.values()) {
            for (JsonObject cal : list(church, "calendars")) {
                if (!str(cal, "id").equals(id)) continue;
                StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//calendars//EN\r\nCALSCALE:GREGORIAN\r\n")
                        .append(line("X-WR-CALNAME", str(cal, "name")));
                for (JsonObject e : list(cal, "events")) {
                    ics.append("BEGIN:VEVENT\r\n").append(line("UID", str(e, "uid")))
                            .append("DTSTAMP:").append(ICAL.format(Instant.now())).append("\r\n")
                            .append("DTSTART:").append(ICAL.format(instant(e, "start"))).append("\r\n")
                            .append("DTEND:").append(ICAL.format(instant(e, "end"))).append("\r\n")
                            .append(line("SUMMARY", str(e, "summary")));
                    if (e.has("location")) ics.append(line("LOCATION", str(e, "location")));
                    if (e.has("description")) ics.append(line("DESCRIPTION", str(e, "description")));
                    if (e.has("rrule")) ics.append("RRULE:").append(str(e, "rrule")).append("\r\n");
                    ics.append("END:VEVENT\r\n");
                }
                return Reply.text(200, "text/calendar; charset=utf-8", ics.append("END:VCALENDAR\r\n").toString());
            }
        }
        throw new Failure(404, "no such calendar");
    }

    private static String line(String name, String text) {
        return name + ":" + text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n") + "\r\n";
    }

    // ---- files and images

    /** GET files/{name}: an upload, or a file of the data file's "files" (.pdf text is set as a one-page PDF). */
    static Reply file(Store s, String name) {
        if (s.uploads.containsKey(name)) return Reply.bytes(s.uploadTypes.get(name), s.uploads.get(name));
        JsonObject files = s.data.has("files") ? s.data.getAsJsonObject("files") : new JsonObject();
        if (!files.has(name)) throw new Failure(404, "no such file");
        String text = files.get(name).getAsString();
        if (name.endsWith(".pdf")) return Reply.bytes("application/pdf", pdf(text));
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        return Reply.text(200, type, text);
    }

    /** A one-page PDF showing the text's lines in Helvetica. */
    static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 72 740 Td 20 TL\n");
        for (String line : text.split("\n")) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
        }
        content.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** GET images/{name}.png[?color=RRGGBB]: a 64x64 PNG in that colour (by default one made from the name). */
    static Reply image(String name, String color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = color != null && color.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(color, 16) : (name.hashCode() & 0x7f7f7f) | 0x404040;
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Reply.bytes("image/png", out.toByteArray());
    }
}
