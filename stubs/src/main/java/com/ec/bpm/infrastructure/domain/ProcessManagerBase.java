// Stand-in for the EC BPM platform: base of process managers (event listeners that post follow-up commands).
package com.ec.bpm.infrastructure.domain;

public abstract class ProcessManagerBase extends DomainMessageHandlerBase {
}
