/*
 * Forwards to ResourceListFragment.newInstance, so callers have one place that creates a resource
 * tab.
 */
package app.core.library.common.factory

import app.core.library.common.fragment.ResourceListFragment

object ResourceFactory {
    fun newInstance(type: Int, kind: String) = ResourceListFragment.newInstance(type, kind)
}
