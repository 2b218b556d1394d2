/*
 * One RSS item parsed by Simple XML: title, description, link, iTunes tags, enclosure, guid and
 * publication date, with pubDate the only element that must be present. Fields without annotations
 * hold app-side state such as playing, download progress, a redirected URL and whether the
 * description is expanded. Parsing never touches them; only setters or the short constructor
 * change them. isEqualTo decides identity from three parsed strings, so items match even when
 * those state flags differ.
 */
package com.ixmeto.android.rushlimbaugh.model.podcast;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "item", strict = false)
public class PodcastFeedItem implements Serializable {
  /**
   * Starts at 1 for every item, parsed ones included; only setType changes it.
   */
  int type = 1;
  /**
   * Reads the text inside the title child; optional, so an item without a title keeps null.
   */
  @Path("title")
  @Text(required = false)
  private String title;
  @Element(name = "description", required = false)
  private String description;
  @Element(name = "link", required = false)
  private String link;
  @Element(name = "itunes:author", required = false)
  private String iTunesAuthor;
  @Element(name = "itunes:summary", required = false)
  private String iTunesSummary;
  @Element(name = "itunes:explicit", required = false)
  private String iTunesExplicit;
  @Element(name = "itunes:keywords", required = false)
  private String iTunesEKeywords;
  @Element(name = "enclosure", required = false)
  PodcastEnclosure enclosure;
  @Element(name = "guid", required = false)
  private String guide;
  /**
   * An item missing pubDate makes the whole feed fail to deserialize.
   */
  @Element(name = "pubDate", required = true)
  private String publicationDate;
  /**
   * Unannotated, so Simple XML leaves these alone; Java serialization still saves them since none
   * is transient.
   */
  private boolean isPlaying;
  private boolean isDownloading;
  private boolean isDownloadingCompleted;
  private String redirectedUrl;
  private boolean isDescriptionExpanded;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setDescriptionExpanded(boolean descriptionExpanded) {
    isDescriptionExpanded = descriptionExpanded;
  }

  public boolean isDescriptionExpanded() {
    return isDescriptionExpanded;
  }

  public PodcastFeedItem() {

  }

  /**
   * Fills every parsed field; type stays 1, every state flag starts false and redirectedUrl stays
   * null.
   */
  public PodcastFeedItem(String title, String description, String link,
                         String iTunesAuthor, String iTunesSummary,
                         String iTunesExplicit, String iTunesEKeywords,
                         PodcastEnclosure enclosure, String guide, String publicationDate) {
    this.title = title;
    this.description = description;
    this.link = link;
    this.iTunesAuthor = iTunesAuthor;
    this.iTunesSummary = iTunesSummary;
    this.iTunesExplicit = iTunesExplicit;
    this.iTunesEKeywords = iTunesEKeywords;
    this.enclosure = enclosure;
    this.guide = guide;
    this.publicationDate = publicationDate;
  }

  /**
   * Leaves link, the iTunes fields, enclosure and guid null, and both download flags false.
   */
  public PodcastFeedItem(String title, String publicationDate, String description, boolean isPlaying) {
    this.title = title;
    this.publicationDate = publicationDate;
    this.description = description;
    this.isPlaying = isPlaying;
  }

  public String getRedirectedUrl() {
    return redirectedUrl;
  }

  public void setRedirectedUrl(String redirectedUrl) {
    this.redirectedUrl = redirectedUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getiTunesAuthor() {
    return iTunesAuthor;
  }

  public void setiTunesAuthor(String iTunesAuthor) {
    this.iTunesAuthor = iTunesAuthor;
  }

  public String getiTunesSummary() {
    return iTunesSummary;
  }

  public void setiTunesSummary(String iTunesSummary) {
    this.iTunesSummary = iTunesSummary;
  }

  public String getiTunesExplicit() {
    return iTunesExplicit;
  }

  public void setiTunesExplicit(String iTunesExplicit) {
    this.iTunesExplicit = iTunesExplicit;
  }

  public String getiTunesEKeywords() {
    return iTunesEKeywords;
  }

  public void setiTunesEKeywords(String iTunesEKeywords) {
    this.iTunesEKeywords = iTunesEKeywords;
  }

  public PodcastEnclosure getEnclosure() {
    return enclosure;
  }

  public void setEnclosure(PodcastEnclosure enclosure) {
    this.enclosure = enclosure;
  }

  public String getGuide() {
    return guide;
  }

  public void setGuide(String guide) {
    this.guide = guide;
  }

  public String getPublicationDate() {
    return publicationDate;
  }

  public void setPublicationDate(String publicationDate) {
    this.publicationDate = publicationDate;
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  public void setPlaying(boolean playing) {
    isPlaying = playing;
  }

  public boolean isDownloading() {
    return isDownloading;
  }

  public void setDownloading(boolean downloading) {
    isDownloading = downloading;
  }

  public boolean isDownloadingCompleted() {
    return isDownloadingCompleted;
  }

  public void setDownloadingCompleted(boolean downloadingCompleted) {
    isDownloadingCompleted = downloadingCompleted;
  }

  /**
   * Compares title, description and publication date only, calling equals on the argument's
   * values, so those three must be non-null on the argument or a NullPointerException follows; a
   * null argument throws too. Example: two items with the same three strings but different links
   * or enclosures count as equal. If this item's title is null while the argument's is set, the
   * result is false.
   */
  public boolean isEqualTo(PodcastFeedItem podcastFeedItem) {
    return podcastFeedItem.getTitle().equals(title) &&
        podcastFeedItem.getDescription().equals(description) &&
        podcastFeedItem.getPublicationDate().equals(publicationDate);
  }
}
