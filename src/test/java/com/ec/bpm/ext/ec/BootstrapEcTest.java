/*
 * Starts the extension through AppServer twice, once with a settings copy lacking every
 * ecbpm.endpoint. line and once with the full stubs file, and checks what lands in the
 * process-wide screen and controller registries. The @TestMethodOrder and @Order values make the
 * empty-registry check run before the full start fills those registries. Each test stops its
 * server in a finally block, so a failing assertion still shuts it down.
 */
package com.ec.bpm.ext.ec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.infrastructure.web.ControllerRegistry;
import com.ec.bpm.standin.AppServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** BootstrapEc started as AppServer starts it; the unconfigured start runs first (registries are process-wide). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BootstrapEcTest {

  @Test
  @Order(1)
  void withoutEndpointUrlsNothingIsRegistered(@TempDir Path dir) throws IOException {
    // The filtered copy is written to the JUnit temp directory, so the stubs file itself is left
    // unchanged.
    Path settings = dir.resolve("ecbpm.properties");
    // Every line except those starting with ecbpm.endpoint. is kept, so only the endpoint keys are
    // missing when the server starts.
    Files.write(settings, Files.readAllLines(Path.of("stubs/ecbpm.properties")).stream()
        .filter(line -> !line.startsWith("ecbpm.endpoint.")).toList());
    AppServer server = AppServer.start(settings.toString());
    try {
      assertTrue(ScreenRegistry.getDefault().all().isEmpty());
      assertTrue(ControllerRegistry.getDefault().ids().isEmpty());
    } finally {
      server.stop();
    }
  }

  @Test
  @Order(2)
  void registersSevenScreensAndTwelveControllersAndOpensTheTagList() {
    AppServer server = AppServer.start("stubs/ecbpm.properties");
    try {
      // The counts are exact, so one screen or controller more or fewer fails here.
      assertEquals(7, ScreenRegistry.getDefault().all().size());
      assertEquals(12, ControllerRegistry.getDefault().ids().size());
      // Opening the viewer_tag path must reach the tag_list view of ViewerTagListViewController;
      // out is passed as the assertion message so a failure shows the whole output.
      String out = server.execute("open /com.ec.bpm.ext.ec.web/viewer_tag");
      assertTrue(out.contains("== tag_list (ViewerTagListViewController)"), out);
      assertFalse(out.contains("error"), out);
    } finally {
      server.stop();
    }
  }
}
