package com.ixmeto.android.standin;

// Stand-in for the RSS services: transcripts (mobilefeed, mobileapp/transcripts), the news
// ticker, the quotes and the podcasts (subscribers' feed, by date, free feed). Data: one RSS
// document each (transcripts.xml, ticker.xml, quotes.xml, podcasts.xml) whose items are picked,
// ordered and paged here, and written out as they stand.

import java.io.File;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Feeds {
    /** One RSS document split around its items. */
    private static final class Feed {
        final String head, tail;
        final List<String> items = new ArrayList<>();

        Feed(String xml) {
            Matcher m = ITEM.matcher(xml);
            int first = -1, end = -1;
            while (m.find()) {
                if (first < 0) first = m.start();
                end = m.end();
                items.add(m.group());
            }
            int close = xml.lastIndexOf("</channel>");
            head = first < 0 ? xml.substring(0, close) : xml.substring(0, first);
            tail = first < 0 ? xml.substring(close) : xml.substring(end);
        }

        String with(List<String> chosen) {
            StringBuilder out = new StringBuilder(head);
            for (String item : chosen) out.append(item).append("\n    ");
            return out.append(tail.replaceFirst("^\\s*", "")).toString();
        }

        List<String> where(Predicate<String> keep) {
            List<String> out = new ArrayList<>();
            for (String item : items) if (keep.test(item)) out.add(item);
            return out;
        }
    }

    private static final Pattern ITEM = Pattern.compile("(?s)<item>.*?</item>");
    private static Feed transcripts, ticker, quotes, podcasts;

    static synchronized void load(File dir) throws Exception {
        transcripts = newestFirst(new Feed(StandIn.read(dir, "transcripts.xml")));
        ticker = new Feed(StandIn.read(dir, "ticker.xml"));
        quotes = new Feed(StandIn.read(dir, "quotes.xml"));
        podcasts = newestFirst(new Feed(StandIn.read(dir, "podcasts.xml")));
    }

    private static Feed newestFirst(Feed feed) {
        feed.items.sort(Comparator.comparing(Feeds::published).reversed());
        return feed;
    }

    /** The text of an item's child element, CDATA unwrapped; "" when absent. */
    static String field(String item, String name) {
        Matcher m = Pattern.compile("(?s)<" + name + "(?:\\s[^>]*)?>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">").matcher(item);
        return m.find() ? m.group(1).trim() : "";
    }

    /** pubDate, "EEE, dd MMM yyyy HH:mm:ss Z". */
    private static ZonedDateTime published(String item) {
        return ZonedDateTime.parse(field(item, "pubDate"), DateTimeFormatter.RFC_1123_DATE_TIME);
    }

    private static StandIn.Reply unauthorised() {
        return StandIn.Reply.text(401, "A subscriber's user name and password are required.")
                .with("WWW-Authenticate", "Basic realm=\"podcasts\"");
    }

    /** mobilefeed/{size}/{page}: the transcripts, newest first, one page. */
    static StandIn.Reply transcriptPage(StandIn.Req r) {
        int size = StandIn.intOr(r.seg(1), 0), page = StandIn.intOr(r.seg(2), 0);
        if (size < 1 || page < 1) return StandIn.Reply.text(400, "size and page must be positive numbers");
        List<String> all = transcripts.items;
        long from = (long) (page - 1) * size;
        List<String> chosen = from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
        return StandIn.Reply.xml(transcripts.with(chosen));
    }

    /** mobileapp/transcripts/{nodeId}: that transcript. */
    static StandIn.Reply transcript(StandIn.Req r) {
        String id = r.seg(1);
        List<String> found = transcripts.where(item -> field(item, "nodeId").equals(id));
        return found.isEmpty() ? StandIn.Reply.text(404, "no transcript " + id) : StandIn.Reply.xml(transcripts.with(found));
    }

    /** mobilefeed/{audio|video}/{episodeId}: the transcript of that audio or video episode (none: no items). */
    static StandIn.Reply transcriptOfEpisode(StandIn.Req r) {
        String element = r.seg(1) + "Id", id = r.seg(2);
        return StandIn.Reply.xml(transcripts.with(transcripts.where(item -> field(item, element).equals(id))));
    }

    static StandIn.Reply ticker(StandIn.Req r) {
        return StandIn.Reply.xml(ticker.with(ticker.items));
    }

    static StandIn.Reply quotes(StandIn.Req r) {
        return StandIn.Reply.xml(quotes.with(quotes.items));
    }

    /** podcast/talkshow.xml: every episode, newest first, for a subscriber (Basic). */
    static StandIn.Reply podcasts(StandIn.Req r) {
        if (!Accounts.subscriber(r.header("Authorization"))) return unauthorised();
        return StandIn.Reply.xml(podcasts.with(podcasts.items));
    }

    /** podcast/{yyyy}/{MM}/{dd}/talkshow.xml: the episodes published that day, for a subscriber. */
    static StandIn.Reply podcastsByDate(StandIn.Req r) {
        if (!Accounts.subscriber(r.header("Authorization"))) return unauthorised();
        LocalDate day;
        try {
            day = LocalDate.of(Integer.parseInt(r.seg(1)), Integer.parseInt(r.seg(2)), Integer.parseInt(r.seg(3)));
        } catch (Exception e) {
            return StandIn.Reply.text(400, "no such date");
        }
        return StandIn.Reply.xml(podcasts.with(podcasts.where(item -> published(item).toLocalDate().equals(day))));
    }

    /** podcast/app.xml: the free feed (the app itself lets logged-out users play only the Morning Update). */
    static StandIn.Reply freePodcasts(StandIn.Req r) {
        return StandIn.Reply.xml(podcasts.with(podcasts.items));
    }
}
