package nl.dravanex.woonplaatsapp.activity;

/**
 * Detail screen of a single publication (news, alarmmeldingen, events, ...), opened with the extras
 * referenceKey (the bundle entry's key) and detailObj (its TimelineJSON). The screen is the one of
 * DetailExternLinkActivity: details by key, texts, image slides, share, map and link button.
 */
public class DetailActivity extends DetailExternLinkActivity {
}
