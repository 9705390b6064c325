/*
 * Handles a successful domains request by asking the shared DomainsRepository to refresh its
 * domains; nothing from the response is read here.
 */
package pw.mirivia.domains;

import pw.mirivia.pvp.SuccessListener;

final class DomainsSuccessHandler implements SuccessListener {
    private DomainsRepository repository;

    DomainsSuccessHandler(DomainsRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onSuccess() {
        this.repository.refreshDomains();
    }
}
