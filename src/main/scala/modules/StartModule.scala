package modules

import com.google.inject.AbstractModule
import controllers.MainController

/**
 * Creates MainController when the application starts, which starts serving its RPC queue and topic.
 */
class StartModule extends AbstractModule {
  override def configure(): Unit = bind(classOf[MainController]).asEagerSingleton()
}
