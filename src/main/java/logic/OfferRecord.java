package logic;

/**
 * One row of the offers list. OffersListActivity only declares a list of these; the rows
 * themselves are bound from the cursor.
 */
public class OfferRecord {
}
