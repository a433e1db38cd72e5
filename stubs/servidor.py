#!/usr/bin/env python3
"""Replacement for the app's servers (getJSonFutbol.php, recogeDatos.php, the news feed and the
images), which can't be reached here. The JVM sends every http request to it as a proxy
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it answers whatever host the app names.
Every answer is computed from datos.json and the query; match days count from the day it runs.

    python3 stubs/servidor.py [--port 8765]
"""
import argparse
import datetime
import json
import os
import struct
import zlib
from email.utils import format_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import escape

DATOS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'datos.json'), encoding='utf-8'))
EQUIPOS = {e['id']: e for e in DATOS['equipos']}
COMPETICIONES = {c['id']: c for c in DATOS['competiciones']}
JUGADORES = {j['id']: dict(j, equipo=e['id']) for e in DATOS['equipos'] for j in e['jugadores']}
PARTIDOS = {p['id']: p for p in DATOS['partidos']}
JUGADOS = ('Fin.', 'Iniciado', 'Desc.')
# What the app has sent: alert switches per registration id, and feedback messages.
ALERTAS = {}
MENSAJES = []


def png(rgb=(120, 144, 156), size=8):
    fila = b'\x00' + bytes(rgb) * size
    trozo = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + trozo(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + trozo(b'IDAT', zlib.compress(fila * size)) + trozo(b'IEND', b''))


PNG = png()


def fecha(p):
    return (datetime.date.today() + datetime.timedelta(days=p['dia'])).isoformat()


def escudo(id_equipo):
    return 'escudos/%d.png' % id_equipo


def goles(p):
    """Each goal with the side of the scorer's team: 0 home, 1 away."""
    return [dict(g, destino=0 if JUGADORES[g['jugador']]['equipo'] == p['local'] else 1) for g in p['goles']]


def marcador(p):
    """Home and away goals."""
    lados = [g['destino'] for g in goles(p)]
    return lados.count(0), lados.count(1)


def resultado(p):
    return '%d-%d' % marcador(p) if p['estado'] in JUGADOS else ''


def partido_json(p, campo_fecha='fecha'):
    return {'id_partido': p['id'], 'escudo_local': escudo(p['local']), 'escudo_visitante': escudo(p['visitante']),
            'local': EQUIPOS[p['local']]['nombre'], 'visitante': EQUIPOS[p['visitante']]['nombre'],
            'resultado': resultado(p), campo_fecha: fecha(p), 'hora': p['hora'], 'estado': p['estado'], 'canales': p['canales']}


def lista_ids(texto):
    return [int(x) for x in texto.split(',') if x.strip().isdigit()]


def partidos_de(ids_competiciones):
    return sorted((p for p in DATOS['partidos'] if p['competicion'] in ids_competiciones), key=lambda p: (p['dia'], p['hora']))


def listado(q):
    return {'url_imagenes': DATOS['url_imagenes'], 'url_noticias': DATOS['url_noticias'],
            'listado': [{'id': pa['id'], 'nombre': pa['nombre'], 'escudo': pa['escudo'],
                         'competiciones': [{k: COMPETICIONES[c][k] for k in ('id', 'nombre', 'escudo', 'icono')}
                                           for c in pa['competiciones']]} for pa in DATOS['paises']]}


def portada(q):
    dias = {}
    for p in partidos_de(lista_ids(q.get('competiciones', ''))):
        jornadas = dias.setdefault(fecha(p), {})
        bloque = jornadas.setdefault(p['competicion'], {'nombre_jornada': 'Jornada %d' % p['jornada'],
                                                        'id_competicion': p['competicion'], 'partidos': []})
        bloque['partidos'].append(partido_json(p))
    if not dias:
        return {}
    return {'dias': [{'fecha': f, 'competiciones': list(dias[f].values())} for f in sorted(dias)]}


def equipos(q):
    return {'equipos': [{'id': e, 'nombre': EQUIPOS[e]['nombre'], 'foto': escudo(e), 'competicion': c}
                        for c in lista_ids(q.get('competiciones', '')) if c in COMPETICIONES
                        for e in COMPETICIONES[c]['equipos']]}


def clasificacion(c, solo_local):
    """Standings from the finished matches: points, then goal difference, then goals for."""
    filas = {e: dict(pj=0, pg=0, pe=0, pp=0, af=0, ec=0) for e in c['equipos']}
    for p in partidos_de([c['id']]):
        if p['estado'] != 'Fin.':
            continue
        gl, gv = marcador(p)
        for equipo, af, ec in ((p['local'], gl, gv), (p['visitante'], gv, gl)):
            if solo_local and equipo != p['local']:
                continue
            f = filas[equipo]
            f['pj'] += 1
            f['af'] += af
            f['ec'] += ec
            f['pg' if af > ec else 'pe' if af == ec else 'pp'] += 1
    for f in filas.values():
        f['dg'] = f['af'] - f['ec']
        f['pts'] = 3 * f['pg'] + f['pe']
    orden = sorted(filas, key=lambda e: (-filas[e]['pts'], -filas[e]['dg'], -filas[e]['af'], EQUIPOS[e]['nombre']))
    nombres = ['color', '#', 'escudo', 'equipo', 'pj', 'pg', 'pe', 'pp', 'af', 'ec', 'dg', 'Pts.']
    indices = [1, 11, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12]
    valores = []
    for pos, e in enumerate(orden):
        color = 'rojo' if pos == len(orden) - 1 else ['verde', 'verdeclaro', 'azul', 'naranja'][min(pos, 3)]
        f = filas[e]
        datos = [color, pos + 1, escudo(e), EQUIPOS[e]['nombre'], f['pj'], f['pg'], f['pe'], f['pp'], f['af'], f['ec'], f['dg'], f['pts']]
        valores.append({str(i): str(d) for i, d in zip(indices, datos)})
    return {'campos': [{'indice': i, 'nombre': n} for i, n in zip(indices, nombres)], 'valores': valores}


def goleadores(c):
    cuenta = {}
    for p in partidos_de([c['id']]):
        if p['estado'] in JUGADOS:
            for g in p['goles']:
                cuenta[g['jugador']] = cuenta.get(g['jugador'], 0) + 1
    orden = sorted(cuenta, key=lambda j: (-cuenta[j], JUGADORES[j]['nombre']))
    return {'valores': [{'foto': 'jugadores/%d.png' % j, 'titulo': JUGADORES[j]['nombre'],
                         'descripcion': EQUIPOS[JUGADORES[j]['equipo']]['nombre'], 'valor': str(cuenta[j])} for j in orden]}


def competicion(q):
    c = COMPETICIONES.get(int(q.get('liga', 0)))
    if c is None:
        return None
    if 'jornada' in q:
        return {'partidos': [partido_json(p) for p in partidos_de([c['id']]) if p['jornada'] == int(q['jornada'])]}
    if 'indice' in q:
        return {q['indice']: clasificacion(c, q['indice'] == 'local')}
    jugadas = [p['jornada'] for p in partidos_de([c['id']]) if p['dia'] <= 0]
    r = {'tiene_clasificaciones': c['clasificaciones'], 'tiene_estadisticas': c['estadisticas'], 'tiene_fichajes': c['fichajes'],
         'jornada_actual': max(jugadas or [1]), 'jornadas': [{'jornada_txt': 'Jornada %d' % (i + 1)} for i in range(c['jornadas'])],
         'equipos': [{'id': e, 'nombre': EQUIPOS[e]['nombre'], 'escudo': escudo(e)} for e in c['equipos']]}
    if c['clasificaciones']:
        r['indices_extra_clasificaciones'] = [{'nombre': 'General', 'indice': 'general'}, {'nombre': 'Local', 'indice': 'local'}]
    if c['estadisticas']:
        r['indices_extra_estadisticas'] = [{'nombre': 'Goleadores', 'indice': 'goleadores'}]
        r['goleadores'] = goleadores(c)
    return r


def fichajes(q):
    c = COMPETICIONES.get(int(q.get('liga', 0)))
    return None if c is None else {'fichajes': [{'equipo': EQUIPOS[e]['nombre'], 'altas': EQUIPOS[e]['altas'],
                                                 'bajas': EQUIPOS[e]['bajas'], 'escudo': escudo(e)} for e in c['equipos']]}


def racha(id_equipo, liga):
    """The last five finished results, newest first: G won, E drawn, P lost."""
    letras = []
    for p in reversed(partidos_de([liga])):
        if p['estado'] == 'Fin.' and id_equipo in (p['local'], p['visitante']):
            gl, gv = marcador(p)
            propios, ajenos = (gl, gv) if p['local'] == id_equipo else (gv, gl)
            letras.append('G' if propios > ajenos else 'E' if propios == ajenos else 'P')
    return ''.join(letras[:5])


def detalle(q):
    if 'id_equipo' in q:
        e = EQUIPOS.get(int(q['id_equipo']))
        if e is None:
            return None
        liga = int(q.get('liga', 0))
        return {'equipos': {'escudo': escudo(e['id']), 'nombre': e['nombre'], 'racha': racha(e['id'], liga), 'twitter': e['twitter'],
                            'nombreEstadio': e['estadio'], 'fotoEstadio': 'estadios/%d.png' % e['id'], 'capacidadEstadio': e['capacidad'],
                            'jugadores': [{'id_jugador': j['id'], 'dorsal': j['dorsal'], 'jugador': j['nombre'],
                                           'foto': 'jugadores/%d.png' % j['id'], 'posicion': j['posicion']} for j in e['jugadores']],
                            'partidos': [partido_json(p, 'dia') for p in partidos_de([liga]) if e['id'] in (p['local'], p['visitante'])]}}
    if 'id_jugador' in q:
        j = JUGADORES.get(int(q['id_jugador']))
        return None if j is None else {'datos_extra': dict({k: j[k] for k in ('dorsal', 'nombre', 'posicion', 'altura', 'peso', 'edad', 'nacionalidad')},
                                                           foto='jugadores/%d.png' % j['id'])}
    p = PARTIDOS.get(int(q.get('id_partido', 0)))
    if p is None:
        return None
    r = dict(partido_json(p), competicion=COMPETICIONES[p['competicion']]['nombre'], minuto_actual=p.get('minuto_actual', 0),
             goles=[{'minuto': g['minuto'], 'jugador': JUGADORES[g['jugador']]['nombre'], 'destino': g['destino']} for g in goles(p)])
    return {'partido': r}


def widget(q):
    return {'partidos': [partido_json(p, 'dia') for p in partidos_de(lista_ids(q.get('competiciones', ''))) if -1 <= p['dia'] <= 1]}


def vine_json(v):
    return {'id': v['id'], 'description': v['description'], 'id_video': 'http://www.scores.example/videos/%d.mp4' % v['id'],
            'thumb': DATOS['url_imagenes'] + 'vines/%d.png' % v['id']}


def vines(q):
    if 'id' in q:
        encontrados = [vine_json(v) for v in DATOS['vines'] if v['id'] == int(q['id'])]
        return encontrados[0] if encontrados else None
    return {'vines': [vine_json(v) for v in DATOS['vines']]}


def noticia_pub(n):
    return datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0) - datetime.timedelta(hours=5 * n['id'])


def noticia(q):
    for n in DATOS['noticias']:
        if n['id'] == int(q.get('id', 0)):
            return {'title': n['titulo'], 'description': n['titulo'], 'link': 'http://www.scores.example/noticias/%d' % n['id'],
                    'content': n['texto'], 'date': format_datetime(noticia_pub(n)), 'image': imagen_noticia(n)}
    return None


def imagen_noticia(n):
    """The entry's image address, or '' for an entry that has none."""
    return DATOS['url_imagenes'] + 'noticias/%d.png' % n['id'] if n.get('imagen', True) else ''


def feed(pagina):
    """RSS 2.0, a few entries a page; None past the last page."""
    tam = DATOS['noticias_por_pagina']
    trozo = DATOS['noticias'][(pagina - 1) * tam:pagina * tam] if pagina > 0 else []
    if not trozo:
        return None
    items = ''.join('<item><title>%s</title><link>http://www.scores.example/noticias/%d</link><description>%s</description>'
                    '<content:encoded>%s</content:encoded>%s<pubDate>%s</pubDate></item>'
                    % (escape(n['titulo']), n['id'], escape(n['titulo']), escape(n['texto']),
                       '<image>%s</image>' % imagen_noticia(n) if imagen_noticia(n) else '', format_datetime(noticia_pub(n))) for n in trozo)
    return ('<?xml version="1.0" encoding="UTF-8"?><rss version="2.0" xmlns:content="http://purl.org/rss/1.0/modules/content/">'
            '<channel><title>Noticias</title>%s</channel></rss>' % items)


ZONAS = {'portada': portada, 'equipos': equipos, 'competicion': competicion, 'fichajes': fichajes, 'detalle': detalle,
         'vines': vines, 'noticia': noticia}


def futbol(q):
    if q.get('listado') == '1':
        return listado(q)
    if q.get('widget') == '1':
        return widget(q)
    zona = ZONAS.get(q.get('zona'))
    return zona(q) if zona else None


def recoge_datos(q):
    if 'mensaje' in q:
        MENSAJES.append(q['mensaje'])
    elif 'regID' in q and 'typeText' in q:
        ALERTAS.setdefault(q['regID'], {})[q['typeText']] = q.get('activar') == '1'
    else:
        return None
    return {'ok': 1}


class Manejador(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        ruta = url.path
        tipo, cuerpo = 'application/json; charset=utf-8', None
        if ruta.endswith('/getJSonFutbol.php'):
            cuerpo = futbol(q)
        elif ruta.endswith('/recogeDatos.php'):
            cuerpo = recoge_datos(q)
        elif ruta == '/_estado':
            cuerpo = {'alertas': ALERTAS, 'mensajes': MENSAJES}
        elif ruta.endswith('/feed/') and q.get('paged', '').isdigit():
            tipo, cuerpo = 'application/rss+xml; charset=utf-8', feed(int(q['paged']))
        elif ruta.startswith(urlsplit(DATOS['url_imagenes']).path):
            tipo, cuerpo = 'image/png', PNG
        if cuerpo is None:
            self.send_error(404)
            return
        datos = cuerpo if isinstance(cuerpo, bytes) else (cuerpo if isinstance(cuerpo, str) else json.dumps(cuerpo, ensure_ascii=False)).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', tipo)
        self.send_header('Content-Length', str(len(datos)))
        self.end_headers()
        self.wfile.write(datos)

    def log_message(self, formato, *args):
        pass


if __name__ == '__main__':
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=int(os.environ.get('STUB_PORT', 8765)))
    ThreadingHTTPServer(('127.0.0.1', parser.parse_args().port), Manejador).serve_forever()
