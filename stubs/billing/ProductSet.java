package billing;

import java.util.Set;

/**
 * Stand-in for the billing library's product set (Play Billing is not served here): the ids of
 * the in-app products a purchase source sells.
 */
public final class ProductSet {

    private final Set<String> productIds;

    public ProductSet(Set productIds) {
        this.productIds = Set.copyOf(productIds);
    }

    Set<String> getProductIds() {
        return productIds;
    }
}
