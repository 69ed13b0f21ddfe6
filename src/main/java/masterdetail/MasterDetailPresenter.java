/*
 * Base presenter that splits its view into a master part and a detail container. onViewCreated
 * finds the container before calling onCreateMasterView, and onShown then calls onMasterViewReady.
 * DetailHost.show works only while the view exists, because destroying the view destroys the shown
 * detail and drops the container reference.
 */
package masterdetail;

import android.os.Bundle;
import android.widget.FrameLayout;

import ui.BasePresenter;
import ui.PresenterBuilderBase;
import ui.ViewFinder;

/**
 * A screen made of a master view and a detail container inside it. The detail container shows
 * one child presenter at a time (detailHost.show); the child is injected with this presenter
 * under the name "md:masterPresenter".
 */
public abstract class MasterDetailPresenter extends BasePresenter {

    protected final DetailHost detailHost = new DetailHost();

    /**
     * The container the detail presenters are shown in.
     */
    protected abstract FrameLayout findDetailContainer(ViewFinder vf);

    /**
     * The master view exists; the detail container is still empty.
     */
    protected void onCreateMasterView(ViewFinder vf, Bundle savedInstanceState) {
    }

    /**
     * The master view is shown: a detail may be shown now.
     */
    protected void onMasterViewReady(ViewFinder vf, Bundle savedInstanceState) {
    }

    @Override
    protected void onViewCreated(ViewFinder vf, Bundle savedState) {
        detailHost.container = findDetailContainer(vf);
        onCreateMasterView(vf, savedState);
    }

    @Override
    protected void onShown(Bundle savedState) {
        onMasterViewReady(getViewFinder(), savedState);
    }

    @Override
    protected void onViewDestroyed() {
        detailHost.clear();
        detailHost.container = null;
    }

    public final class DetailHost {
        private FrameLayout container;
        private BasePresenter detail;

        /**
         * Replaces the shown detail by a new presenter of location.
         */
        public void show(PresenterBuilderBase location) {
            // The previous detail's view is destroyed and removed first, so the container holds at
            // most one child view.
            clear();
            detail = createChild(location, "md:masterPresenter");
            // The detail's view is created with no saved state and added to the container before
            // show, which is also passed null.
            container.addView(detail.createView(container, null));
            detail.show(null);
        }

        private void clear() {
            if (detail != null) {
                detail.destroyView();
                container.removeAllViews();
                detail = null;
            }
        }
    }
}
