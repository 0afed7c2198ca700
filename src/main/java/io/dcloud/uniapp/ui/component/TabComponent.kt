package io.dcloud.uniapp.ui.component

import io.dcloud.uniapp.appframe.PageProxy

/** `tabs`: a container whose tab items are its children. */
class TabComponent(proxy: PageProxy, componentData: IComponentData) : ViewComponent(proxy, componentData)
