/*
 * Double dispatch target for responses. AuthResponse and QuitResponse call their matching method,
 * and ProtoSession implements all four.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

public interface ResponseVisitor
{
    void visit(final ScanResponse scanResponse);

    void visit(final PingRequest pingRequest);

    void visit(final QuitResponse quitResponse);

    void visitAuthResponse(final AuthResponse authResponse);
}
