package com.ixmeto.android.rushlimbaugh.model.podcast;

import com.ixmeto.android.rushlimbaugh.model.episode.Enclosure;

import org.simpleframework.xml.Root;

/**
 * A podcast item's enclosure element: the url and type attributes of Enclosure, both required.
 * Non-strict parsing skips the other attributes of an RSS enclosure, such as length.
 */
@Root(strict = false)
public class PodcastEnclosure extends Enclosure {
}
